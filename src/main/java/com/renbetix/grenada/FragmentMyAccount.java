/*
 * Shows and edits the signed-in user's profile. Starting values come from SessionManager, and
 * changes go to the server's edit_profile.php as a multipart form. onCreateView sizes the header,
 * sets which fields can be edited from the login type, and wires the buttons. The avatar button
 * passes the storage permission check and then calls selectImage, which starts the camera or the
 * gallery; onActivityResult then records the chosen file in imagefile and previews it. On a status
 * of "1", save writes the returned profile into the session and refreshes this screen and
 * MainActivity.
 */
package com.renbetix.grenada;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.custom.RoundedImageView;
import com.renbetix.grenada.model.BeanUser;
import com.renbetix.grenada.parsing.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

public class FragmentMyAccount extends Fragment {

    private FrameLayout layoutAccountInfo;
    private ImageView imgAccountBackground;
    private TextView txtAccountName;
    private TextView txtAccountEmail;
    private TextView txtAccountChangePwd;
    private EditText etAccountName;
    private EditText etAccountEmail;
    private EditText etAccountPhoneNo;
    private EditText etAccountFacebook;
    private EditText etAccountSkype;
    private EditText etAccountTwitter;
    private RoundedImageView imgAccount;
    private Button btnAccountAvatar;
    private Button btnAccount;

    private SessionManager session;
    /**
     * Copy of the session's stored profile, reloaded by setUserData; the save request reads the
     * stored password and, for non-email logins, the stored image URL from it.
     */
    private HashMap<String, String> user_details;

    private DisplayImageOptions options;
    private AsyncHttpClient client;
    private Gson gson;
    private ProgressDialog pd;
    /**
     * Parsed reply of the last save; only the first entry of its response list is used.
     */
    private BeanUser responseObj;
    private ArrayList<BeanUser.Response>responseArray;
    /**
     * Sent as the "image" part of the save request; it stays null until onActivityResult assigns a
     * picked or captured file.
     */
    private File imagefile;
    /**
     * Content URI passed to the camera as EXTRA_OUTPUT; onActivityResult reads the photo back from
     * it, so it must stay set between selectImage and the result.
     */
    private Uri imgUri;

    /**
     * Request codes for startActivityForResult (1 camera, 2 gallery); the permission codes below
     * reuse the numbers 1 and 2, but those return through onRequestPermissionsResult, so they do
     * not collide.
     */
    protected static final int REQUEST_IMAGE_CAPTURE = 1;
    private int PICK_IMAGE_REQUEST = 2;
    /**
     * Absolute path of the file made by CreateTempImage; it becomes imagefile once a capture
     * succeeds.
     */
    private String capturedImage = "";

    private String encodedImage;
    private String version;
    /**
     * Line number from TelephonyManager, sent as "phone" next to the editable "mobile" field; it
     * stays empty unless the permission is held.
     */
    private String phnumber = "";

    private static final int REQUEST_PERMISSION_PHONE_NO = 2;
    private static final int REQUEST_PERMISSION_STORAGE = 1;

    private String TAG = FragmentMyAccount.class.getSimpleName();

    /**
     * Builds the view, then loads the session, sizes the layout, applies the login-type rules,
     * fills the fields and attaches the three click handlers.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);

        session = new SessionManager(getActivity());
        user_details = session.getUserDetails();

        // A loading drawable shows while fetching, and the user drawable shows for an empty URI or
        // a failed load; RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.user)
                .showImageOnFail(R.drawable.user)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        client = new AsyncHttpClient();
        // 60000 ms, i.e. 60 seconds, before a request gives up and reaches onFailure.
        client.setTimeout(60000);
        gson = new Gson();
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        // The back key can cancel the dialog, but a touch outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        /**Requesting run time permission for Telephone number**/

        if (isTelehoneNumberPermissionGranted()) {
            // Runs only when the permission is already held; otherwise the check has started a
            // request, and onRequestPermissionsResult fills phnumber later.
            TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            phnumber = mTelephonyMgr.getLine1Number();
        }

        try {
            // The version name goes into the save request; it stays null if the lookup fails.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        layoutAccountInfo = (FrameLayout)view.findViewById(R.id.layoutAccountInfo);
        imgAccountBackground = (ImageView)view.findViewById(R.id.imgAccountBackground);
        imgAccount = (RoundedImageView)view.findViewById(R.id.imgAccount);
        txtAccountName = (TextView)view.findViewById(R.id.txtAccountName);
        txtAccountEmail = (TextView)view.findViewById(R.id.txtAccountEmail);
        txtAccountChangePwd = (TextView)view.findViewById(R.id.txtAccountChangePwd);
        etAccountName = (EditText)view.findViewById(R.id.etAccountName);
        etAccountEmail = (EditText)view.findViewById(R.id.etAccountEmail);
        etAccountPhoneNo = (EditText)view.findViewById(R.id.etAccountPhoneNo);
        etAccountFacebook = (EditText)view.findViewById(R.id.etAccountFacebook);
        etAccountSkype = (EditText)view.findViewById(R.id.etAccountSkype);
        etAccountTwitter = (EditText)view.findViewById(R.id.etAccountTwitter);
        btnAccountAvatar = (Button)view.findViewById(R.id.btnAccountAvatar);
        btnAccount = (Button)view.findViewById(R.id.btnAccount);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example on a 1080x1920 screen: height = 1920/3.5 = 548.57, so the header is 548 px;
        // width = 830.77, and (int)width/3 casts first, so 830/3 = 276 px for the square avatar.
        double height = displayMetrics.heightPixels/3.5;
        double width = displayMetrics.widthPixels/1.3;
        layoutAccountInfo.getLayoutParams().height = (int)height;
        int avatarWidth = (int)width/3;
        imgAccount.getLayoutParams().width = avatarWidth;
        imgAccount.getLayoutParams().height = avatarWidth;
        layoutAccountInfo.getLayoutParams().height = (int)height;

        // Email logins keep the avatar button but lock the email. Google logins lock the email and
        // hide the avatar. Any other type may edit the email but cannot change the avatar.
        if (session.getLoggedinType().equals("email")) {
            etAccountEmail.setEnabled(false);
        }
        else if (session.getLoggedinType().equals("google")) {
            etAccountEmail.setEnabled(false);
            btnAccountAvatar.setVisibility(View.GONE);
        }
        else {
            etAccountEmail.setEnabled(true);
            btnAccountAvatar.setVisibility(View.GONE);
        }

        // Fills the fields from the session before any handler can read them.
        setUserData();

        btnAccountAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not yet granted, the check starts a permission request and selectImage runs
                // from onRequestPermissionsResult instead.
                if (isStoragePermissionGranted()) {
                    selectImage();
                }
            }
        });

        txtAccountChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAcc = new Intent(getActivity(), ChangePassword.class);
                startActivity(intentAcc);
            }
        });

        btnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shared flag decides whether to send at all; no request is built when it is
                // false.
                if (Constants.IS_INTERNET) {
                    RequestParams params = new RequestParams();
                    params.put("type", "android");
                    params.put("token", session.getDeviceToken());
                    params.put("email", etAccountEmail.getText().toString());
                    // The stored password is sent back unchanged, because this screen has no
                    // password field; changing it goes through ChangePassword.
                    params.put("password", user_details.get("user_pwd"));

                    params.put("username", etAccountName.getText().toString());
                    params.put("phone", phnumber);
                    params.put("mobile", etAccountPhoneNo.getText().toString());
                    params.put("model", android.os.Build.MODEL);
                    params.put("version", version);
                    params.put("skype", etAccountSkype.getText().toString());
                    params.put("facebook", etAccountFacebook.getText().toString());
                    params.put("twitter", etAccountTwitter.getText().toString());
                    try {
                        // imagefile holds the last gallery pick or the last photo taken.
                        params.put("image", imagefile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The login type is sent as "flag" together with the session's user id.
                    params.put("flag", session.getLoggedinType());

                    params.put("userid", session.getUserId());

                    // The dialog shows before the post and is dismissed on every path of onSuccess
                    // and onFailure.
                    pd.show();
                    client.post(getActivity(), Constants.BASE_URL + "api/edit_profile.php", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String str = new String(responseBody);
                            // Only a non-empty body starting with "{" is parsed as JSON; any other
                            // body shows the connection toast.
                            if (!str.equals("") && str.startsWith("{")) {
                                responseObj = gson.fromJson(str, BeanUser.class);
                                if (responseObj.getStatus().equals("1")) {
                                    /**Checking for the login type and setting them by getting response from server**/
                                    responseArray = responseObj.getResponse();

                                    // Email logins take the image URL from the server reply, and
                                    // other logins keep the stored image; this matches the avatar
                                    // upload being hidden for them.
                                    if (session.getLoggedinType().equals("email")) {

                                        session.createLoginSession(responseArray.get(0).getFlag(),
                                                responseArray.get(0).getId(),
                                                responseArray.get(0).getUsername(),
                                                responseArray.get(0).getEmail(),
                                                responseArray.get(0).getMobile(),
                                                responseArray.get(0).getSkype(),
                                                responseArray.get(0).getFacebook(),
                                                responseArray.get(0).getTwitter(),
                                                user_details.get("user_pwd"),
                                                responseArray.get(0).getImage());
                                        }
                                    else {
                                        session.createLoginSession(responseArray.get(0).getFlag(),
                                                responseArray.get(0).getId(),
                                                responseArray.get(0).getUsername(),
                                                responseArray.get(0).getEmail(),
                                                responseArray.get(0).getMobile(),
                                                responseArray.get(0).getSkype(),
                                                responseArray.get(0).getFacebook(),
                                                responseArray.get(0).getTwitter(),
                                                user_details.get("user_pwd"),
                                                user_details.get("user_image"));
                                    }

                                    // The fields refresh only while this fragment is visible, but
                                    // MainActivity's static setUserData runs in either case.
                                    if (isVisible()) {
                                        setUserData();
                                    }
                                    MainActivity.setUserData();

                                } else {
                                    // v is the clicked save button captured by the listener, so
                                    // its context shows the server's message.
                                    Toast.makeText(v.getContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(v.getContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            pd.dismiss();
                            Toast.makeText(v.getContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles two results: the gallery pick and the camera capture. Either one updates
        // imagefile and both previews, and a cancelled result changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        /**Choose from gallery**/
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // DATA gives the file path used for upload; DISPLAY_NAME is only logged.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String displayName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
                    System.out.println("browse image: " + displayName);
                    String imgPath = cursor.getString(columnIndex);
                    // With no file path, the cursor is closed, a toast asks for another picture,
                    // and imagefile keeps its earlier value.
                    if (imgPath == null) {
                        cursor.close();
                        Toast.makeText(getActivity(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imagefile = new File(imgPath);
                    System.out.println("file image path:" + imagefile.getAbsolutePath());
                    cursor.close();
                    // The full-size decode is resized separately for the avatar and for the
                    // background.
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    imgAccount.setImageBitmap(resizeBitmap(bmp));
                    imgAccountBackground.setImageBitmap(resizeBitmap(bmp));
                }
            }
        }
        /**Choose from take photo**/
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // The camera wrote into imgUri. If reading it throws, imagefile and the previews keep
            // their earlier values, because the assignments come after getBitmap.
            System.out.println("image uri2" + imgUri);

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
                imagefile = new File(capturedImage);
                imgAccount.setImageBitmap(resizeBitmap(bitmap));
                imgAccountBackground.setImageBitmap(resizeBitmap(bitmap));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Makes an empty file named "JPEG_" + yyyyMMdd_HHmmss + "_" + a random suffix from
     * createTempFile + ".jpg" in the PromoGrenada folder. It also sets capturedImage to that file;
     * null when the file can't be made.
     */
    protected File CreateTempImage() {
        File fileImagePath = null;
        File sdDir = null;
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timestamp + "_";

        // mkdir creates only the last folder level and its result is not checked; a failure
        // surfaces as the createTempFile exception, which returns null.
        sdDir = new File(Environment.getExternalStorageDirectory(), "/PromoGrenada/");

        if (!sdDir.exists()) {
            sdDir.mkdir();
            Log.e("path", sdDir.getAbsolutePath());
        } else {
            Log.d("error", "dir. already exists");
        }

        try {
            fileImagePath = File.createTempFile(imageFileName, ".jpg", sdDir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } // create temporary image file
        capturedImage = fileImagePath.getAbsolutePath();

        // Asks the media scanner to index the still-empty file so it appears in media queries.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImagePath)));

        return fileImagePath;
    }

    /**
     * Shows a two-item dialog and matches the tapped label text, so the items array and the equals
     * checks must change together.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is created before the camera starts; imagefile points to it once the
                    // capture completes.
                    File photo = CreateTempImage();
                    // Without a target file, a toast shows and the camera is not launched.
                    if (photo == null) {
                        Toast.makeText(getActivity(), "Can't create the picture file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The authority is the package name plus ".fileprovider", and it must match a
                    // FileProvider declared by the app, or getUriForFile rejects it.
                    imgUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photo);
                    System.out.println("image uri"+String.valueOf(imgUri));
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    startActivityForResult(imageCaptureIntent, REQUEST_IMAGE_CAPTURE);

                } else if (items[item].equals("Choose from Gallery")) {

                    // Any app that can pick an image may answer; its result arrives under
                    // PICK_IMAGE_REQUEST.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);

                }
            }
        });

        builder.show();
    }

    /**
     * Scales so the longer side becomes 512 px with integer math, for example 4000x3000 becomes
     * 512x384 (3000*512/4000). Smaller images are scaled up, so 200x100 becomes 512x256, and a
     * square goes through the else branch to 512x512.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        Bitmap newBitmap;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int maxLength = 512;
        int newHeight;
        int newWidth;

        if (width > height) {
            newHeight = height * maxLength / width;
            newWidth = maxLength;
        } else {
            newWidth = width * maxLength / height;
            newHeight = maxLength;

        }
        newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.PNG, 80, bo);

        byte[] arr = bo.toByteArray();
        Base64.encodeToString(arr, Base64.DEFAULT);

        return newBitmap;
    }

    /**
     * Reloads the session and writes it into the header and the edit fields. The views must
     * already exist, so it can run only after onCreateView.
     */
    public void setUserData() {
        user_details = session.getUserDetails();
        txtAccountEmail.setText(user_details.get("user_email"));
        txtAccountName.setText(user_details.get("user_nm"));
        etAccountName.setText(user_details.get("user_nm"));
        etAccountEmail.setText(user_details.get("user_email"));
        etAccountPhoneNo.setText(user_details.get("user_phone"));
        etAccountFacebook.setText(user_details.get("user_fb"));
        etAccountTwitter.setText(user_details.get("user_twitter"));
        etAccountSkype.setText(user_details.get("user_skype"));

        // A non-empty image URL is loaded into both views through ImageLoader with the shared
        // options; an empty one sets the user drawable directly.
        if (!user_details.get("user_image").equals("")) {
            ImageLoader.getInstance().displayImage(user_details.get("user_image"), imgAccountBackground, options);
            ImageLoader.getInstance().displayImage(user_details.get("user_image"), imgAccount, options);
        } else {
            imgAccount.setImageResource(R.drawable.user);
            imgAccountBackground.setImageResource(R.drawable.user);
        }
    }
    /**
     * Below API 23 this returns true at once. Otherwise it checks READ_SMS, and if that is missing
     * it starts a request with code 2 and returns false.
     */
    private boolean isTelehoneNumberPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, REQUEST_PERMISSION_PHONE_NO);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE with request code 1; false means a request is
     * pending.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant resumes the action that was waiting: storage opens the picker, and the phone
        // permission reads the line number. A denial or an empty result does nothing.
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                selectImage();
            }
        } else if (requestCode == REQUEST_PERMISSION_PHONE_NO) {
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                phnumber = mTelephonyMgr.getLine1Number();
            }
        }
    }
}
