package com.android.turingcat.situation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.situation.dialogfragment.SituationSelectDialogFragment;
import com.android.turingcat.situation.fragment.SituationFragment;
import com.android.turingcat.smartlink.CloudAccount;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SituationContent;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scene tab: tapping a room and picking one of its scenes sends switchRoomProfile (5636) for
 * that room and scene to the bound controller; the controller's report of the switch (5844) shows
 * the scene on the room's tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SituationRoomSwitchTest {

    @Rule
    public final CloudAccount account = new CloudAccount();

    @Test
    public void pickingASceneForARoomSendsItToTheController() throws Exception {
        account.logInWithController(RuntimeEnvironment.getApplication());
        // MobileApp.onCreate sets this in the main process; the scene tab asks it whether the home
        // is armed (it is not: key_defence is unset).
        MobileApp.instance = new MobileApp();
        DatabaseOperate db = DatabaseOperate.instance();
        db.insertRoomContent(Collections.singletonList(
                new RoomContent(301, 1, "", "Bedroom", "bedroom", 0, "")));
        db.situationContentInsert(Arrays.asList(
                new SituationContent(401, "Sleep", 1, 301, 1, 1),
                new SituationContent(402, "Watch a film", 2, 301, 1, 0)));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SituationFragment()).commitNow();
        final RecyclerView rooms = host.findViewById(R.id.rv_rooms);
        CloudAccount.waitFor(() -> rooms.getAdapter().getItemCount() == 1 && rooms.getChildCount() == 1);

        rooms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SituationSelectDialogFragment dialog = (SituationSelectDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("situationSelectDialogFragment");
        assertNotNull("tapping the room opens its scene list", dialog);
        ListView scenes = dialog.getDialog().findViewById(R.id.lv_situation);
        assertEquals(2, scenes.getAdapter().getCount());
        scenes.performItemClick(null, 1, 1);

        JsonMessage sent = account.awaitControllerCommand(CmdDef.CMD_SWITCH_ROOM_PROFILE);
        JSONObject json = sent.getJson();
        assertEquals(301, json.getInt("roomID"));
        assertEquals(2, json.getInt("profileID"));

        // the controller switches the room and reports it to the cloud (reportRoomProfile, 5844);
        // the room's tile then shows the scene
        account.ctrlRequest(CmdDef.REPORT_SWITCH_OF_PROFILE, new JSONObject().put("roomID", 301).put("profileID", 2)
                .put("deviceArray", new JSONArray()));
        CloudAccount.waitFor(() -> host.getString(R.string.mode_watch).equals(
                ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }
}
