/*
 * Full-screen detail view of one stored card: it shows the card name and the card data as text,
 * plus a QR code and a barcode generated from that data, with back and delete buttons. The card
 * travels in the arguments bundle set by instance() and is read back in onAttach, where both
 * bitmaps are generated before onCreateView puts them into image views. Delete opens a
 * DeleteDialogCommonFragment, and its confirm action removes the card locally, updates the linkage
 * rules, sends a delete command and then closes both dialogs.
 */
package com.android.turingcat.dialogfragment;

import LogicLayer.CmdInterface.CmdInterface;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.QRCode;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.DensityUtil;

public class CardDetailDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String EXTRA_CARD_CONTENT = "extra_card_content";

    private CardContent cardContent;
    private Bitmap qrCodeBitmap;
    private Bitmap barCodeBitmap;

    /**
     * CardContent goes in through putSerializable, so it must be Serializable, and the fragment
     * receives a deserialized copy, not the caller's object.
     */
    public static CardDetailDialogFragment instance(CardContent cardContent){
        CardDetailDialogFragment dialog = new CardDetailDialogFragment();
        Bundle bdl = new Bundle();
        bdl.putSerializable(EXTRA_CARD_CONTENT, cardContent);
        dialog.setArguments(bdl);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Relies on the fragment having been built through instance(); a plain constructor leaves
        // getArguments() null, and this line then throws.
        cardContent = (CardContent) getArguments().getSerializable(EXTRA_CARD_CONTENT);
        // The bitmaps are built here, before any view exists, so initView finds both fields ready;
        // the work runs on the main thread on every attach.
        initCodeBitMap(activity, cardContent);
    }

    private void initCodeBitMap(Activity activity, CardContent cardContent) {
        QRCode qrcode = new QRCode();
        // The QR code is a square 180 dp on a side and the barcode is 305 by 94 dp, each converted
        // to pixels with DensityUtil.dip2px before generation.
        int qrcodeWidth = DensityUtil.dip2px(activity, 180);
        qrCodeBitmap = qrcode.createQrCodeImageMax(cardContent.cardData, qrcodeWidth, qrcodeWidth);
        barCodeBitmap = qrcode.creatBarcode(activity, cardContent.cardData, DensityUtil.dip2px(activity, 305), DensityUtil.dip2px(activity, 94), false);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attr = window.getAttributes();

        if (attr != null) {
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Both dimensions are MATCH_PARENT, and onStart then sets the layout to the full
            // display size in pixels.
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(attr);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the container with attachToRoot false keeps the root layout params
        // without adding the view twice.
        View view = inflater.inflate(R.layout.dialogfragment_card_detail, container, false);
        initView(view);
        return view;
    }

    private void initView( View view){
        view.findViewById(R.id.bt_back).setOnClickListener(this);
        view.findViewById(R.id.bt_delete).setOnClickListener(this);

        TextView cardNameTV = (TextView) view.findViewById(R.id.tv_card_name);
        // The same cardData string is shown as text and encoded into both images, so all three
        // always describe the same value.
        cardNameTV.setText(cardContent.cardName);

        TextView cardNumberTV = (TextView) view.findViewById(R.id.tv_card_number);
        cardNumberTV.setText(cardContent.cardData);

        ImageView qrCodeIV = (ImageView) view.findViewById(R.id.iv_qrcode);
        qrCodeIV.setImageBitmap(qrCodeBitmap);

        ImageView barCodeIV = (ImageView) view.findViewById(R.id.iv_barcode);
        barCodeIV.setImageBitmap(barCodeBitmap);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_back:
                dismiss();
                break;
            case R.id.bt_delete:
                showConfirmDlg();
                break;
        }
    }


    private void showConfirmDlg(){
        final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
        dialogFragment.setDeleteTitleTips(getString(R.string.card_delete_warning));
        dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps run in order: delete the local card row by its data, flag rules that
                // reference the card's id as unusable, then send the delete command with a null
                // second argument.
                DatabaseOperate.instance().deleteCard(cardContent.cardData);
                //将联动规则中含有该卡的项目设为不可用
                DatabaseOperate.instance().updateRuleMapUsableStatusByDeviceID(6001, cardContent.cardId, false);

                CmdInterface.instance().deleteCardContent(cardContent.cardId, null);
                // The confirmation dialog is closed first, then this detail dialog itself.
                dialogFragment.dismiss();
                dismiss();
            }
        });
        dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Returns null until onAttach has read the arguments.
     */
    public CardContent getCardContent(){
        return cardContent;
    }
}
