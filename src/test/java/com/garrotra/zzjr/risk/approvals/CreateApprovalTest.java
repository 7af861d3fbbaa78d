/*
 * Drives the create-approval form through the app's own screens and checks what the backend
 * stores. The first test fills the leave template, picks an approver by search, adds a gallery
 * image through the image picker and submits, then reads the new approval appended to the seeded
 * list. The second sends key events to a number field and reads the input type a text field asks
 * for. The third adds a second image column to the leave template before the form loads and checks
 * each column sends its own picture. Started screens return their results only when the test
 * passes them back with receiveResult, so the order of steps matters.
 */
package com.garrotra.zzjr.risk.approvals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.shenpi.CreateShenPiBaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 2 and 3: the form of a template, an approver picked by name, an image, the submit (issue 8). */
public class CreateApprovalTest extends ApprovalsTest {

    /**
     * Runs the full path from the approvals home to the stored record; group 0, position 0 is the
     * leave template.
     */
    @Test
    public void aFilledLeaveFormWithAnImageIsSubmitted() throws Exception {
        signIn();
        CreateShenPiBaseActivity form = form(home(), 0, 0);
        assertEquals("请假", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // rows by type: the file column and the hidden one have none
        assertEquals("[*, 请假类型, 请选择, *, 开始时间, *, 结束时间, *, 请假天数, 天, *, 请假事由, 图片, (最多9张), 添加, 审批人, 审批人, 添加, 王强, 抄送人, 添加]",
                texts(rows(form)).toString());
        // fillLeave sets wheel value 2 for the type, then half-day wheel 0 for the start and 1 for
        // the end; the checks below and at the end expect 病假, an end in 下午 and a start in 上午.
        fillLeave(form);
        assertEquals("病假", ((TextView) row(form, "请假类型").findViewById(R.id.module_value)).getText().toString());
        assertTrue(texts(row(form, "结束时间")).get(2).endsWith(" 下午"));
        // Step 0 is the editable step; afterwards the grid shows the labelled picked person, then
        // the fixed second approver.
        pickApprover(form, 0, "李");
        assertEquals("[审批人 李娜, 王强]", rows((GridView) row(form, "审批人").findViewById(R.id.grid_view)).toString());

        // an image from the phone's gallery
        tapItem((GridView) row(form, "图片").findViewById(R.id.model_gridview), 0);
        // The image cell opens an action sheet whose gallery item starts ImageGridActivity for a
        // result.
        tapInDialog("从相册中选取");
        ShadowActivity.IntentForResult toPicker = asked(form, ImageGridActivity.class);
        ImageGridActivity picker = launch(ImageGridActivity.class, toPicker.intent);
        // ImageGridActivity in turn starts the gallery for a result; the test answers it with a
        // file URI under external storage DCIM, as a gallery would.
        Intent toGallery = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/sick.png");
        png.getParentFile().mkdirs();
        // Files.copy throws FileAlreadyExistsException if the target exists, so a file name can be
        // picked only once per test.
        Files.copy(Paths.get("stubs/backend/data/files/approvals/bill1.png"), png.toPath());
        Shadows.shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picker's result goes back to the form under the intent the form started it with,
        // which is how the form gets the image.
        Shadows.shadowOf(form).receiveResult(toPicker.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        // Two cells: the picked image and the add cell.
        assertEquals(2, ((GridView) row(form, "图片").findViewById(R.id.model_gridview)).getAdapter().getCount());

        // The size before the submit is the index the new approval will take.
        int before = approvals().size();
        tap(form, R.id.btn_submit);
        // The form finishes only after the success toast.
        waitUntil("the submit", () -> "审批提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        // The form's fields are stored under values, keyed by their column keys.
        JsonObject made = approvals().get(before).getAsJsonObject();
        JsonObject values = made.getAsJsonObject("values");
        assertEquals("病假", values.get("examine_type").getAsString());
        assertEquals("1.5", values.get("days").getAsString());
        assertEquals("看病", values.get("reason").getAsString());
        assertTrue(values.get("start_time").getAsString().endsWith(" 上午"));
        JsonElement image = values.getAsJsonArray("pictures").get(0);
        // The picture is stored as a path under /files/upload/, not as the local gallery file.
        assertTrue(image.toString(), Backend.str(image.getAsJsonObject(), "src").contains("/files/upload/"));
        JsonArray steps = made.getAsJsonArray("steps");
        // Each step keeps its chosen users; step 0 holds the searched person's userid, step 1 the
        // fixed approver's.
        assertEquals("1002", Backend.str(steps.get(0).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject(), "userid"));
        assertEquals("1003", Backend.str(steps.get(1).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject(), "userid"));
        // A fresh approval starts as 审批中.
        assertEquals("审批中", Backend.str(made, "status"));
    }

    /** A float field takes a decimal point from the keys; a text field asks the keyboard for text. */
    @Test
    public void numberAndTextFieldsTakeTheirKeys() {
        // Template at position 2 of group 0 has a distance field and a destination field.
        signIn();
        CreateShenPiBaseActivity car = form(home(), 0, 2);
        EditText km = row(car, "预计里程").findViewById(R.id.module_edit);
        // Key events pass through the field's key handling, so the period survives only if the
        // field accepts decimals: keys 1, period and 5 give "1.5".
        km.requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            km.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            km.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("1.5", km.getText().toString());
        // onCreateInputConnection fills the EditorInfo with the input type the field requests;
        // masking with TYPE_MASK_CLASS drops the variation and flag bits before the compare.
        EditorInfo asked = new EditorInfo();
        ((EditText) row(car, "目的地").findViewById(R.id.module_edit)).onCreateInputConnection(asked);
        assertEquals(InputType.TYPE_CLASS_TEXT, asked.inputType & InputType.TYPE_MASK_CLASS);
    }

    /** With two image fields, each sends its own picture. */
    @Test
    public void twoImageFieldsEachSendTheirOwnPicture() throws Exception {
        signIn();
        // The seeded template is changed in place, so the extra column must be added before
        // form(...) loads the template.
        JsonObject leave = Backend.seed("approvals.json").getAsJsonObject().getAsJsonObject("templates").getAsJsonObject("leave");
        // Gson's JsonParser reads leniently, so unquoted keys and single quotes parse.
        leave.getAsJsonArray("temp_colume").add(JsonParser.parseString("{column_k: 'photos', column_alias: '照片', show_type: 'images', isview: 'yes'}"));
        CreateShenPiBaseActivity form = form(home(), 0, 0);
        fillLeave(form);
        pickApprover(form, 0, "李");
        // Different files in the two rows let the assert below tell the stored arrays apart.
        pickImage(form, "图片", "bill1.png");
        pickImage(form, "照片", "car.png");
        int before = approvals().size();
        tap(form, R.id.btn_submit);
        waitUntil("the submit", () -> "审批提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject values = approvals().get(before).getAsJsonObject().getAsJsonObject("values");
        assertEquals(1, values.getAsJsonArray("pictures").size());
        assertEquals(1, values.getAsJsonArray("photos").size());
        // Equal arrays would mean one row's picture was sent for both columns.
        assertNotEquals(values.get("pictures").toString(), values.get("photos").toString());
    }

    /** Picks one of the stand-in's approval images from the phone's gallery into the image row {@code name}. */
    static void pickImage(CreateShenPiBaseActivity form, String name, String file) throws Exception {
        // While the row holds no image, cell 0 is its add cell; the rest repeats the first test's
        // gallery round trip for the named row and file.
        tapItem((GridView) row(form, name).findViewById(R.id.model_gridview), 0);
        tapInDialog("从相册中选取");
        ShadowActivity.IntentForResult toPicker = asked(form, ImageGridActivity.class);
        ImageGridActivity picker = launch(ImageGridActivity.class, toPicker.intent);
        Intent toGallery = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/" + file);
        png.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/backend/data/files/approvals/" + file), png.toPath());
        Shadows.shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Shadows.shadowOf(form).receiveResult(toPicker.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /**
     * The backend appends new approvals to this seeded array, so its size before a submit is the
     * new record's index.
     */
    static JsonArray approvals() {
        return Backend.seed("approvals.json").getAsJsonObject().getAsJsonArray("approvals");
    }
}
