/*
 * Gathers a student's verification form (name, short phone, sex, enrolment date, a school chosen
 * in another activity and two photos picked from the gallery) and hands the text fields to
 * SkProvePresent once isCheck finds the form complete. Clicks start the school chooser (request
 * 100), a date dialog, or a gallery pick (103 for the student card, 101 for the ID card). initFile
 * must run before each pick so that tempFile names the png the result is written to.
 * onActivityResult compresses the picked image on a background thread, stores its file uri in uri1
 * or uri2, and posts a message so the handler updates the matching row on the main thread.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.ddkd.GPSLocation.HandChoose_Operation;
import com.example.user.ddkd.Presenter.SkProvePresent;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.ImageFactory;
import com.example.user.ddkd.utils.OomUtils;
import com.example.user.ddkd.utils.WiteUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SkProve_Fragment1 extends Fragment implements View.OnClickListener {

    private TextView schoolname, inscholl_time, studentinfo, personinfo;
    private EditText username, shortphone;
    private ImageView waitUp_per, successUp_per, waitUp_stu, successUp_stu, IdCardImage, HandIdCardImage;
    private LinearLayout upload_perinfo, upload_stuinfo;
    private RadioButton et_boy, et_girl;
    private RadioGroup et_sex;
    private DatePickerDialog choose_year;
    private Calendar calendar;

    private SkProvePresent skProvePresent;

    private File tempFile;
    private FileUtils fileUtils;
    private ImageFactory imageFactory;
    public Uri uri1, uri2;
    private String user_sex;

    private String school_name, school_id;

    /**
     * These values are what the pick threads send as msg.what, and the handler switches on the
     * literals 1 and 2. Changing either value without changing the handler leaves the photo rows
     * un-updated.
     */
    private int STU_SUCCESS = 0x01;
    private int PER_SUCCESS = 0x02;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * pick threads post here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    // Hides the waiting icon, shows the success icon and relabels the student-card
                    // row. Case 2 does the same for the ID-card row.
                    waitUp_stu.setVisibility(View.GONE);
                    successUp_stu.setVisibility(View.VISIBLE);
                    studentinfo.setText(" 已 获 取 照 片 ");
                    break;

                case 2 :
                    waitUp_per.setVisibility(View.GONE);
                    successUp_per.setVisibility(View.VISIBLE);
                    personinfo.setText(" 已 获 取 照 片 ");
                    break;

                default:break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        skProvePresent = SkProvePresent.getInstance(getContext());
        fileUtils = new FileUtils();
        imageFactory = new ImageFactory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skprove_fragmet1, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {

        username = (EditText) view.findViewById(R.id.username);
        shortphone = (EditText) view.findViewById(R.id.et_shortphone);
        schoolname = (TextView) view.findViewById(R.id.schoolname);
        inscholl_time = (TextView) view.findViewById(R.id.inschool_time);
        studentinfo = (TextView) view.findViewById(R.id.studentinfo);
        personinfo = (TextView) view.findViewById(R.id.personinfo);
        et_sex = (RadioGroup) view.findViewById(R.id.et_sex);
        et_boy = (RadioButton) view.findViewById(R.id.et_boy);
        et_girl = (RadioButton) view.findViewById(R.id.et_girl);
        waitUp_per = (ImageView) view.findViewById(R.id.waitUp_per);
        successUp_per = (ImageView) view.findViewById(R.id.successUp_per);
        waitUp_stu = (ImageView) view.findViewById(R.id.waitUp_stu);
        successUp_stu = (ImageView) view.findViewById(R.id.successUp_stu);
        upload_perinfo = (LinearLayout) view.findViewById(R.id.upload_perinfo);
        upload_stuinfo = (LinearLayout) view.findViewById(R.id.upload_stuinfo);
        IdCardImage = (ImageView) view.findViewById(R.id.IdCardImage);
        HandIdCardImage = (ImageView) view.findViewById(R.id.HandIdCard);

        // The casts assume the image's drawable and the view's background are BitmapDrawables, and
        // a ClassCastException is thrown otherwise. The two cache keys are the ones onDetach reads
        // back.
        BitmapDrawable idCardDrawable = (BitmapDrawable) IdCardImage.getDrawable();
        BitmapDrawable handIdCardDrawable = (BitmapDrawable) HandIdCardImage.getBackground();
        OomUtils.getInstance().addBitmapToWeakCache("IdCardImage", idCardDrawable);
        OomUtils.getInstance().addBitmapToWeakCache("HandIdCardImage", handIdCardDrawable);

        upload_stuinfo.setOnClickListener(this);
        upload_perinfo.setOnClickListener(this);
        schoolname.setOnClickListener(this);
        inscholl_time.setOnClickListener(this);

        // user_sex holds the checked button's label text, not its id. It stays null until the user
        // checks a button, and isCheck treats that as missing.
        et_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
                user_sex = radioButton.getText().toString();
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.schoolname :
                intent = new Intent(getContext(), HandChoose_Operation.class);
                // The chooser's result comes back under request 100, where the "result" and
                // "resultid" extras supply the school name and id.
                startActivityForResult(intent, 100);
                break;

            case R.id.inschool_time :
                // A fresh Calendar each time, so the dialog opens on the current day.
                calendar = Calendar.getInstance();
                choose_year = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so March arrives as monthOfYear 2 and
                        // is shown as 3. The resulting label text is both what isCheck compares
                        // with the prompt and what is submitted as schooltime.
                        int month = monthOfYear + 1;
                        inscholl_time.setText(year + "/" + month + "/" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        ;
                choose_year.show();
                break;

            case R.id.upload_stuinfo :
                // initFile must come first: tempFile is a single shared field, and the pick's
                // result is written to whatever file it names when the result arrives.
                initFile("StudentCard");
                paizhao(103);
                break;

            case R.id.upload_perinfo :
                initFile("IdCard");
                paizhao(101);
                break;
            default :

                break;
        }
    }

    /**
     * Opens a picker over external images. The chosen item's content uri returns in data.getData()
     * under the given request code.
     */
    private void paizhao(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns false and shows a toast when sex, name, date, school or either photo is missing; the short
     * phone number is optional. Only a complete form is passed to the presenter.
     */
    public boolean isCheck() {
        boolean isCheck = true;
        // The date counts as missing while the label still equals its initial prompt text. The
        // short phone is not checked at all.
        if (TextUtils.isEmpty(user_sex) ||
                inscholl_time.getText().toString().equals("点击选择入学时间 >") ||
                TextUtils.isEmpty(username.getText().toString()) ||
                TextUtils.isEmpty(school_id) ||
                uri1 ==null ||
                uri2 == null) {
            isCheck = false;
            showToast("请完善信息后再提交");
        } else {
            Map<String, String> commitmap = new HashMap<>();
            commitmap.put("schoolId", school_id);
            commitmap.put("realname", username.getText().toString());
            commitmap.put("sex", user_sex);
            commitmap.put("schooltime", inscholl_time.getText().toString());
            // An untouched short-phone field is submitted as an empty string.
            commitmap.put("stel", shortphone.getText().toString());
            skProvePresent.addmap(commitmap);
        }
        return isCheck;
    }

    // Resolves a file or content uri to a path on the file system, or null if it cannot be resolved
    public static String getRealFilePath(Context context, Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // A uri with no scheme is treated as a bare file path.
            if (scheme == null) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // Asks the provider for the DATA column of the image. The result stays null if the
                // query returns no cursor, the cursor has no rows, or the column index is -1.
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.ImageColumns.DATA },
                        null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // Closed only after the row is read, and on both the found and not-found
                    // paths.
                    cursor.close();
                }
            }
        }
        return data;
    }

    private void initFile(String filename) {
        // Creates the ksphoto directory under FileUtils.SDPath if missing. The path becomes SDPath
        // + "ksphoto/IdCard.png" or ".../StudentCard.png", so a new pick of the same kind
        // overwrites the earlier file.
        if (!fileUtils.isFileExist("ksphoto")) {
            fileUtils.createSDDir("ksphoto");
        }
        String path = FileUtils.SDPath + "ksphoto/" + filename + ".png";
        tempFile = new File(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // resultCode is not examined. A cancelled pick is skipped by the null-data checks, while
        // in case 100 null data throws and lands in that case's catch.
        switch (requestCode) {
            case 101 :
                if (data != null) {
                    try {
                        // The uri is captured as final so the worker thread can read it after this
                        // method returns.
                        final Uri uri = data.getData();

                        WiteUtils.showDialogAnyWhere(getContext(), "数据处理中.....");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getRealFilePath may return null for an unresolvable uri. Any
                                    // exception from the compression is caught below, which closes
                                    // the dialog and leaves uri2 unset.
                                    imageFactory.compressAndGenImage(getRealFilePath(getContext(), uri), tempFile.getPath(), 200, false);
                                    // uri2 is the ID-card photo (request 101) and uri1 the student-card photo
                                    // (request 103); isCheck requires both, so each is set once its file is written.
                                    uri2 = Uri.fromFile(tempFile);
                                    // Sent only after uri2 is set, so the row shows success only
                                    // when the file has been written.
                                    Message msg = handler.obtainMessage(PER_SUCCESS);
                                    msg.sendToTarget();
                                    WiteUtils.closeDialogAnyWhere();
                                } catch (Exception e) {
                                    Log.e(">>>>>>>>>>", "UnAuthError onActivityResult Exception:" + e.getMessage());
                                    WiteUtils.closeDialogAnyWhere();
                                    showToast("无法连接到服务器,请检查网络连接或重试");
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        // Only the thread setup is covered here. Failures inside run() are handled
                        // by the inner catch on the worker thread.
                        Log.e(">>>>>>>", "SkProve4 onActivityResult Exception:" + e.getMessage());
                        showToast("获取图片出错，请再次获取");
                    }
                }
                break;

            case 103 :
                if (data != null) {
                    try {
                        final Uri uri = data.getData();
                        WiteUtils.showDialogAnyWhere(getContext(), "数据处理中.....");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    imageFactory.compressAndGenImage(getRealFilePath(getContext(), uri), tempFile.getPath(), 200, false);
                                    // As in case 101, but for the student-card photo. isCheck
                                    // requires uri1 as well.
                                    uri1 = Uri.fromFile(tempFile);
                                    Message msg = handler.obtainMessage(STU_SUCCESS);
                                    msg.sendToTarget();
                                    WiteUtils.closeDialogAnyWhere();
                                } catch (Exception e) {
                                    Log.e(">>>>>>", "SkProve1 onActivityResult Exception:" + e.getMessage());
                                    WiteUtils.closeDialogAnyWhere();
                                    showToast("获取图片出错，请再次获取");
                                }
                            }
                        }).start();


                    } catch (Exception e) {
                        Log.e(">>>>>", "SkProve2 onActivityResult Exception: " + e.getMessage());
                        showToast("获取图片出错，请再次获取");
                    }
                }
                break;
            case 100:
                try {
                    // With null data or missing extras, this throws into the catch, school_id
                    // keeps its previous value, and the user is asked to choose a school.
                    school_name = data.getExtras().getString("result");
                    school_id = data.getExtras().getString("resultid");
                    // school_name is only displayed; isCheck and the submitted map use school_id.
                    schoolname.setText(school_name);
                } catch (Exception e) {
                    Log.e(">>>>>>>>>", "HandChooseLocation Exception:" + e.getMessage());
                    showToast("请选择您所在的高校");
                }
                break;


        }
    }


    public void showToast(final String content) {
        // The pick threads call this too: the toast is shown on the main thread, and not once the
        // fragment has left its screen.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Looks up the drawables cached by initView under the same keys.
        BitmapDrawable idCardDrawable = OomUtils.getInstance().getBitmapToWeakCache("IdCardImage");
        BitmapDrawable handIdCardDrawable = OomUtils.getInstance().getBitmapToWeakCache("HandIdCardImage");
        // If either drawable is still cached, both image views drop their bitmaps and a garbage
        // collection is requested.
        if (idCardDrawable != null || handIdCardDrawable != null) {
            IdCardImage.setImageBitmap(null);
            HandIdCardImage.setImageBitmap(null);
            System.gc();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
