package com.android.turingcat;

public final class R {
	
	public static final class styleable {
		public static final int[] GestureLockViewGroup = {
				2130771969, 2130771970, 2130771971,
				2130771972, 2130771973, 2130771974, 2130771977
		};
		public static final int GestureLockViewGroup_color_finger_on_inner = 0;
		public static final int GestureLockViewGroup_color_finger_on_outer = 1;
		public static final int GestureLockViewGroup_color_finger_up_inner = 2;
		public static final int GestureLockViewGroup_color_finger_up_outer = 3;
		public static final int GestureLockViewGroup_color_no_finger = 4;
		public static final int GestureLockViewGroup_count = 5;
		public static final int GestureLockViewGroup_tryTimes = 6;

		public static final int[] LinePageIndicator = {
			android.R.attr.background, 2130771968, 2130771975, 2130771976, 2130771978, 2130772033, 2130772034
		};
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_gapWidth = 6;

		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		
		public static final int[] CameraBridgeViewBase = {2130771992, 2130771993};
		public static final int CameraBridgeViewBase_show_fps = 0;
		public static final int CameraBridgeViewBase_camera_id = 1;
		
		public static final int[] Banner = {2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
		public static final int Banner_delay_time = 0;
		public static final int Banner_scroll_time = 1;
		public static final int Banner_is_auto_play = 2;
		public static final int Banner_title_background = 3;
		public static final int Banner_title_textcolor = 4;
		public static final int Banner_title_textsize = 5;
		public static final int Banner_title_height = 6;
		public static final int Banner_indicator_width = 7;
		public static final int Banner_indicator_height = 8;
		public static final int Banner_indicator_margin = 9;
		public static final int Banner_indicator_drawable_selected = 10;
		public static final int Banner_indicator_drawable_unselected = 11;
		public static final int Banner_image_scale_type = 12;
		
		public static final int[] SeekArc = {2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055};
		public static final int SeekArc_thumb = 0;
		public static final int SeekArc_thumbOffset = 1;
		public static final int SeekArc_progress = 5;
		public static final int SeekArc_max = 2;
		public static final int SeekArc_progressWidth = 3;
		public static final int SeekArc_arcWidth = 4;
		public static final int SeekArc_rotation = 6;
		public static final int SeekArc_startAngle = 7;
		public static final int SeekArc_sweepAngle = 8;
		public static final int SeekArc_arcColor = 9;
		public static final int SeekArc_progressColor = 10;
		public static final int SeekArc_roundEdges = 11;
		public static final int SeekArc_touchInside = 12;
		public static final int SeekArc_clockwise = 13;
		
		public static final int[] dash = {2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119};
		public static final int dash_type = 3;
		public static final int dash_innerWidth = 0;
		public static final int dash_dashMax = 5;
		public static final int dash_dashCurrent = 6;
		public static final int dash_outWidth = 1;
		public static final int dash_outColor = 2;
		public static final int dash_arrowDrawable = 4;
		
		public static final int[] TextSwitch = {2130772081, 2130772082, 2130772083};
		public static final int TextSwitch_textOff = 1;
		public static final int TextSwitch_textOn = 0;
		public static final int TextSwitch_checked = 2;
		
		public static final int[] TitlePageIndicator = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, 2130771975, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094};
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;

		public static final int[] CirclePageIndicator = {android.R.attr.orientation, android.R.attr.background, 2130771968, 2130771976, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012};
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;

		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

		public static final int[] RecyclerView = {android.R.attr.orientation, 2130772038, 2130772039, 2130772040, 2130772041};
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_stackFromEnd = 4;
		
		public static final int[] HorizontalListView = new int[] {
			android.R.attr.fadingEdgeLength
			, android.R.attr.divider
			, android.R.attr.requiresFadingEdge
			, 2130772019
		};
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth = 3;
		
		public static final int[] ViewPagerIndicator = { 
			2130772102
			, 2130772103
			, 2130772104
			, 2130772105
			, 2130772106
			, 2130772107
		};
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] GifView = { 
			2130772018
		};
		public static final int GifView_freezesAnimation = 0;

		public static final int[] GifTextureView = { 
			2130772016
			, 2130772017
		};
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;

		public static final int SelectItemView_select_item_layout = 0;
		public static final int SelectItemView_item_src = 1;
		public static final int SelectItemView_item_selected = 2;
		public static final int SelectItemView_item_title = 3;
		public static final int[] SelectItemView = { 
			  2130772065
			, 2130772066
			, 2130772067
			, 2130772068
		};
		
		public static final int SeekArcTheme_seekArcStyle = 0;
		public static final int[] SeekArcTheme = { 2130772056 };
		
		public static final int[] WheelView = { 
			2130772108
			, 2130772109
			, 2130772110
			, 2130772111
			, 2130772112
		};
		public static final int WheelView_valueTextColor = 0;
		public static final int WheelView_itemTextColor = 1;
		public static final int WheelView_valueTextSize = 2;
		public static final int WheelView_itemTextSize = 3;
		public static final int WheelView_itemHeight = 4;
		
		public static final int[] InfoItemView = {
			2130772020
			, 2130772021
			, 2130772022
			, 2130772023
			, 2130772024
		};
		public static final int InfoItemView_removeIcon = 0;
		public static final int InfoItemView_viewicon = 1;
		public static final int InfoItemView_name = 2;
		public static final int InfoItemView_des = 3;
		public static final int InfoItemView_arrow = 4;
		
		public static final int[] PlusMinusView = { 2130772035, 2130772036, 2130772037 };
		public static final int PlusMinusView_viewtitle = 0;
		public static final int PlusMinusView_leftRes = 1;
		public static final int PlusMinusView_rightRes = 2;

		public static final int[] ShimmerView = {
			2130772069
		};
		public static final int ShimmerView_reflectionColor = 0;

		public static final int[] LeftSecondTextItemView = {
			2130772029
			, 2130772030
			, 2130772031
			, 2130772032
		};
		public static final int LeftSecondTextItemView_lefttoptxt = 0;
		public static final int LeftSecondTextItemView_leftbottomtxt = 1;
		public static final int LeftSecondTextItemView_righttxt = 2;
		public static final int LeftSecondTextItemView_rightsecondimg = 3;
		
		public static final int[] LeftBigImgItemView = { 
			2130772025
			, 2130772026
			, 2130772027
			, 2130772028
		};
		public static final int LeftBigImgItemView_leftimg = 0;
		public static final int LeftBigImgItemView_rightimg = 1;
		public static final int LeftBigImgItemView_toptitle = 2;
		public static final int LeftBigImgItemView_describe = 3;

		public static final int[] CardView = { 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004};
		public static final int CardView_cardBackgroundColor = 0;
		public static final int CardView_cardCornerRadius = 1;
		public static final int CardView_cardElevation = 2;
		public static final int CardView_cardMaxElevation = 3;
		public static final int CardView_cardUseCompatPadding = 4;
		public static final int CardView_cardPreventCornerOverlap = 5;
		public static final int CardView_contentPadding = 6;
		public static final int CardView_contentPaddingLeft = 7;
		public static final int CardView_contentPaddingRight = 8;
		public static final int CardView_contentPaddingTop = 9;
		public static final int CardView_contentPaddingBottom = 10;
		
		public static final int[] SlideToUnlockView = {
			2130772070
			, 2130772071
			, 2130772072
		};
		public static final int SlideToUnlockView_text = 0;
		public static final int SlideToUnlockView_sliderthumb = 1;
		public static final int SlideToUnlockView_viewtrack = 2;

		public static final int[] SelectButton = {
			2130772057
			, 2130772058
			, 2130772059
			, 2130772060
			, 2130772061
			, 2130772062
			, 2130772063
			, 2130772064
		};
		public static final int SelectButton_itemTitles = 0;
		public static final int SelectButton_itemTitle_0 = 1;
		public static final int SelectButton_itemTitle_1 = 2;
		public static final int SelectButton_itemTitle_2 = 3;
		public static final int SelectButton_currentPosition = 4;
		public static final int SelectButton_itemTextNormalColor = 5;
		public static final int SelectButton_itemTextSelectedColor = 6;
		public static final int SelectButton_itemFontSize = 7;

		public static final int[] jawbone = { 2130772143 };
		public static final int jawbone_jawbonetype = 0;
		
		public static final int[] TopTitleView = { 2130772097, 2130772098 };
		public static final int TopTitleView_topText = 0;
		public static final int TopTitleView_actionText = 1;

		public static final int[] TopInfoCardView = {
			2130772095
			, 2130772096
		};
		public static final int TopInfoCardView_errorBackgroundColor = 0;
		public static final int TopInfoCardView_successBackgroundColor = 1;

		public static final int[] dashview = {2130772120
			, 2130772121
			, 2130772122
			, 2130772123
			, 2130772124
			, 2130772125
			, 2130772126
			, 2130772127
			, 2130772128
			, 2130772129
			, 2130772130
			, 2130772131
			, 2130772132
			, 2130772133
			, 2130772134
			, 2130772135
			, 2130772136
			, 2130772137
			, 2130772138
			, 2130772139
			, 2130772140
			, 2130772141
			, 2130772142
		};
		public static final int dashview_edgeColor = 0;
		public static final int dashview_ringColor = 1;
		public static final int dashview_hightLightStartColor = 2;
		public static final int dashview_hightLightEndColor = 3;
		public static final int dashview_hightLightScaleColor = 4;
		public static final int dashview_scaleColor = 5;
		public static final int dashview_hightLightScalecolor = 6;
		public static final int dashview_circleColor = 7;
		public static final int dashview_viewradius = 8;
		public static final int dashview_edgeWidth = 9;
		public static final int dashview_ringWidth = 10;
		public static final int dashview_scaleWidth = 11;
		public static final int dashview_bigScaleLong = 12;
		public static final int dashview_midScaleLong = 13;
		public static final int dashview_scaleLong = 14;
		public static final int dashview_bigScaleTextSize = 15;
		public static final int dashview_midScaleTextSize = 16;
		public static final int dashview_scaleAngel = 17;
		public static final int dashview_isCircleShow = 18;
		public static final int dashview_circleMinText = 19;
		public static final int dashview_circleMaxText = 20;
		public static final int dashview_isHightLightShow = 21;
		public static final int dashview_scaleTextMargin = 22;

		public static final int[] CircleImageView = {
			2130772005
			, 2130772006
			, 2130772007
		};
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_overlay = 2;

		public static final int[] SwitchRfItemView = {2130772073
			, 2130772074
			, 2130772075
			, 2130772076
			, 2130772077
			, 2130772078
			, 2130772079
			, 2130772080
		};
		public static final int SwitchRfItemView_itemlayout = 0;
		public static final int SwitchRfItemView_itemsrc = 1;
		public static final int SwitchRfItemView_itembackgroud = 2;
		public static final int SwitchRfItemView_itemtext = 3;
		public static final int SwitchRfItemView_itemImageWidth = 4;
		public static final int SwitchRfItemView_itemImageHeight = 5;
		public static final int SwitchRfItemView_itemRound = 6;
		public static final int SwitchRfItemView_switchItemFontSize = 7;

		public static final int[] UnderlinePageIndicator = {
			  android.R.attr.background
			, 2130771975
			, 2130772099
			, 2130772100
			, 2130772101
		};
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;

		public static final int[] ClipViewLayout = {
			  2130772013
			, 2130772014
			, 2130772015
		};
		public static final int ClipViewLayout_clipType = 0;
		public static final int ClipViewLayout_mHorizontalPadding = 1;
		public static final int ClipViewLayout_clipBorderWidth = 2;
	}
	
	public static final class xml {
		public static final int message = 0x7f070000;
		public static final int message_dnd = 0x7f070001;
		public static final int message_type1 = 0x7f070002;
		public static final int message_type2 = 0x7f070003;
		public static final int message_type3 = 0x7f070004;
		public static final int preferences = 0x7f070005;
		public static final int setting_main = 0x7f070006;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 0x7f0b0000;
		public static final int AppTheme = 0x7f0b0001;
		public static final int BottomDialog = 0x7f0b0002;
		public static final int CaptureTheme = 0x7f0b0003;
		public static final int CardView = 0x7f0b0004;
		public static final int CardView_Dark = 0x7f0b0005;
		public static final int CardView_Light = 0x7f0b0006;
		public static final int ControlButton = 0x7f0b0007;
		public static final int CustomCheckboxTheme = 0x7f0b0008;
		public static final int CustomDatePickerDialog = 0x7f0b0009;
		public static final int CustomTabPageIndicator = 0x7f0b000a;
		public static final int DeleteButtonStyle = 0x7f0b000b;
		public static final int EditTextStyleNoFullscreen = 0x7f0b000c;
		public static final int FullScreenDialog = 0x7f0b000d;
		public static final int GridItemTextView = 0x7f0b000e;
		public static final int LoginButtonStyle = 0x7f0b000f;
		public static final int MediaController_SeekBar = 0x7f0b0010;
		public static final int MediaController_Text = 0x7f0b0011;
		public static final int NoTitleDialog = 0x7f0b0012;
		public static final int NormalDivider = 0x7f0b0013;
		public static final int NormalTextView = 0x7f0b0014;
		public static final int ResultButton = 0x7f0b0015;
		public static final int RoomWall = 0x7f0b0016;
		public static final int RoomWallInPhone = 0x7f0b0017;
		public static final int SeekArc = 0x7f0b0018;
		public static final int SeekArcLight = 0x7f0b0019;
		public static final int ShareButton = 0x7f0b001a;
		public static final int StyledIndicators = 0x7f0b001b;
		public static final int TextAppearance_TabPageIndicator = 0x7f0b001c;
		public static final int TextRoomWall = 0x7f0b001d;
		public static final int TextRoomWallInPhone = 0x7f0b001e;
		public static final int TextView14 = 0x7f0b001f;
		public static final int TextView16 = 0x7f0b0020;
		public static final int TextViewHomeInfoItem = 0x7f0b0021;
		public static final int Text_TitleBar_Style = 0x7f0b0022;
		public static final int Theme_PageIndicatorDefaults = 0x7f0b0023;
		public static final int TransparenceTheme = 0x7f0b0024;
		public static final int Widget = 0x7f0b0025;
		public static final int Widget_IconPageIndicator = 0x7f0b0026;
		public static final int Widget_TabPageIndicator = 0x7f0b0027;
		public static final int dialogAnim = 0x7f0b0028;
		public static final int rename_dialog = 0x7f0b0029;
	}
	
	public static final class string {
		public static final int VideoView_error_button = 0x7f090182;
		public static final int VideoView_error_text_invalid_progressive_playback = 0x7f090183;
		public static final int VideoView_error_text_unknown = 0x7f090184;
		public static final int VideoView_error_title = 0x7f090185;
		public static final int about_contact = 0x7f090186;
		public static final int about_ctrid = 0x7f090187;
		public static final int about_ctrl_update = 0x7f090188;
		public static final int about_ctrl_update_silence = 0x7f090189;
		public static final int about_help = 0x7f09018a;
		public static final int about_introduce = 0x7f09018b;
		public static final int about_terms = 0x7f09018c;
		public static final int about_title = 0x7f09018d;
		public static final int about_update = 0x7f09018e;
		public static final int about_update_already_latest_version = 0x7f09018f;
		public static final int accept_video_o = 0x7f090190;
		public static final int account_binded_controller = 0x7f090191;
		public static final int account_card = 0x7f090192;
		public static final int account_category_ctr = 0x7f090193;
		public static final int account_category_weixin = 0x7f090194;
		public static final int account_detail_account_manage = 0x7f090195;
		public static final int account_detail_account_verify_fail = 0x7f090196;
		public static final int account_detail_add_account = 0x7f090197;
		public static final int account_detail_address = 0x7f090198;
		public static final int account_detail_delete_account_and_logout = 0x7f090199;
		public static final int account_detail_mail = 0x7f09019a;
		public static final int account_detail_name = 0x7f09019b;
		public static final int account_detail_nick = 0x7f09019c;
		public static final int account_detail_password = 0x7f09019d;
		public static final int account_detail_phone = 0x7f09019e;
		public static final int account_detail_title = 0x7f09019f;
		public static final int account_edit_title = 0x7f0901a0;
		public static final int account_exist = 0x7f0901a1;
		public static final int account_exit = 0x7f0901a2;
		public static final int account_no_bind_center_controller_hint = 0x7f0901a3;
		public static final int account_notexist = 0x7f0901a4;
		public static final int account_setting_burse = 0x7f0901a5;
		public static final int account_setting_relation = 0x7f0901a6;
		public static final int account_title = 0x7f0901a7;
		public static final int account_unbind = 0x7f0901a8;
		public static final int action_camera_record_end = 0x7f090000;
		public static final int action_camera_record_start = 0x7f090001;
		public static final int action_camera_snapshot = 0x7f090002;
		public static final int action_camera_start = 0x7f0901a9;
		public static final int action_loop_single = 0x7f090003;
		public static final int action_only_once = 0x7f090004;
		public static final int action_play_order = 0x7f090005;
		public static final int action_play_random = 0x7f090006;
		public static final int action_settings = 0x7f0901aa;
		public static final int action_sound_add_single = 0x7f090007;
		public static final int action_sound_reduce_single = 0x7f090008;
		public static final int action_sound_value_set = 0x7f090009;
		public static final int add = 0x7f0901ab;
		public static final int add_device_by_qrcode = 0x7f0901ac;
		public static final int add_limited_account = 0x7f0901ad;
		public static final int add_perfume = 0x7f0901ae;
		public static final int add_smartlink_jingzhi_version = 0x7f0901af;
		public static final int add_smartlink_qijian_version = 0x7f0901b0;
		public static final int add_third_software = 0x7f0901b1;
		public static final int add_third_software_des = 0x7f0901b2;
		public static final int addappliance_nfc_message = 0x7f0901b3;
		public static final int addappliance_nfc_pre = 0x7f0901b4;
		public static final int addappliance_suggest_message_format = 0x7f0901b5;
		public static final int addappliance_suggest_title = 0x7f0901b6;
		public static final int addappliancetype_title = 0x7f0901b7;

	}
}
