/*
 * Collects the details of a new event in a form, checks the required fields and posts them, with
 * an optional picture, to the server's add-event endpoint. onCreate wires the form: dialogs fill
 * the date, time, country and category fields, a switch sets event_type, and the browse button
 * passes a storage permission check before the gallery opens. onResume loads the category list
 * while none is held, and selectCategory turns a chosen name into cat_id, which the submit check
 * requires. latitude and longitude are static, so they are shared by every instance; they are read
 * at submit time and cleared in onDestroy.
 */
package com.renbetix.grenada;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.model.BeanEventsCategory;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.ConnectionDetector;
import com.renbetix.grenada.parsing.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

public class AddEvent extends AppCompatActivity {

    private TextView Title;
    private Toolbar toolbar;

    /**
     * The date, time, country and category fields are filled by dialogs opened from their click
     * listeners. The rest are typed by the user. Every one of them is read as text when the event
     * is submitted.
     */
    private EditText etAddEventCategory, etAddEventTitle, etAddEventStartDate, etAddEventEndDate,
            etAddEventStartTime, etAddEventEndTime, etAddEventDescription, etAddEventCountry,
            etAddEventState, etAddEventCity, etAddEventAddress, etAddEventLandmark,
            etAddEventZipcode, etAddEventEmail, etAddEventContact, etAddEventWebsite;
    private ImageView imgAddEvent, imgAddEventLocation;
    private Switch switchEventFree;
    private Button btnAddEventBrowse, btnAddEvent;
    private ConnectionDetector cd;
    private AsyncHttpClient client;
    private Gson gson;
    private SessionManager session;
    private BeanSimple responseObj;
    private ProgressDialog pd;
    /**
     * Stays null until a gallery pick decodes successfully. It is then sent as the "image" part of
     * the submit request.
     */
    private File imagefile = null;
    /**
     * Defaults to "free" so that a form whose switch is never touched is still sent with a valid
     * type. The switch listener sets it to "paid" when checked.
     */
    private String event_type = "free";
    private BeanEventsCategory responseObjCat;
    /**
     * Stays empty until a category is picked in selectCategory. The submit check rejects the form
     * while it is empty.
     */
    private String cat_id="";
    private String TAG = AddEvent.class.getSimpleName();
    /**
     * Holds the server's category list. Its order matches the items in the category dialog, so a
     * dialog index can be used directly as a list index. onResume refetches only while this list
     * is empty.
     */
    private ArrayList<BeanEventsCategory.Result> responseArrayCat = new ArrayList<BeanEventsCategory.Result>();
    /**
     * Name of the current category choice, used to mark that item as checked when the dialog is
     * opened again.
     */
    private String selected_category = "";
    /**
     * Static, so a value written here is seen by every instance of this screen until onDestroy
     * clears it. Both fields are sent as they are, empty strings included.
     */
    public static String latitude = "";
    public static String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = findViewById(R.id.toolbar);
        Title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("SUBMIT EVENT");
        Title.setTypeface(typeface1);
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is read only once, here. submitEvent, loadCategories and onResume all use
        // this snapshot, not the live network state.
        Constants.IS_INTERNET = cd.isConnectingToInternet();
        session = new SessionManager(this);
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, so both requests wait up to 60 seconds.
        client.setTimeout(60000);
        gson = new Gson();
        // One dialog is shared by both requests. Back can cancel it, but a touch outside it does
        // not.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        etAddEventCategory = (EditText) findViewById(R.id.etAddEventCategory);
        etAddEventTitle = (EditText) findViewById(R.id.etAddEventTitle);
        etAddEventStartDate = (EditText) findViewById(R.id.etAddEventStartDate);
        etAddEventEndDate = (EditText) findViewById(R.id.etAddEventEndDate);
        etAddEventStartTime = (EditText) findViewById(R.id.etAddEventStartTime);
        etAddEventEndTime = (EditText) findViewById(R.id.etAddEventEndTime);
        etAddEventDescription = (EditText) findViewById(R.id.etAddEventDescription);
        etAddEventCountry = (EditText) findViewById(R.id.etAddEventCountry);
        etAddEventState = (EditText) findViewById(R.id.etAddEventState);
        etAddEventCity = (EditText) findViewById(R.id.etAddEventCity);
        etAddEventAddress = (EditText) findViewById(R.id.etAddEventAddress);
        etAddEventLandmark = (EditText) findViewById(R.id.etAddEventLandmark);
        etAddEventZipcode = (EditText) findViewById(R.id.etAddEventZipcode);
        etAddEventEmail = (EditText) findViewById(R.id.etAddEventEmail);
        etAddEventContact = (EditText) findViewById(R.id.etAddEventContact);
        etAddEventWebsite = (EditText) findViewById(R.id.etAddEventWebsite);

        imgAddEvent = (ImageView) findViewById(R.id.imgAddEvent);
        imgAddEventLocation = (ImageView) findViewById(R.id.imgAddEventLocation);
        switchEventFree = (Switch) findViewById(R.id.switchEventFree);

        btnAddEventBrowse = (Button) findViewById(R.id.btnAddEventBrowse);
        btnAddEvent = (Button) findViewById(R.id.btnAddEvent);

        // Checked means a paid event and unchecked means free, so event_type always matches the
        // switch after its first change.
        switchEventFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    event_type = "paid";
                } else
                    event_type = "free";
            }
        });

        // If the permission is missing, isStoragePermissionGranted asks for it and returns false.
        // The gallery is then opened from onRequestPermissionsResult once the user grants it.
        btnAddEventBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                }

            }
        });

        // Started without a request code, so whatever that screen returns never reaches
        // onActivityResult.
        imgAddEventLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddEvent.this, SelectAddressActivity.class);
                startActivity(intent);
            }
        });

        etAddEventCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the country name is kept; the code passed to the listener is not used.
                final CountryPicker picker = CountryPicker.newInstance("Select Country");  // dialog title
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code) {
                        etAddEventCountry.setText(name);
                        picker.dismiss();
                    }
                });
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });

        // The picker opens on today's date. Its month is zero-based, hence the +1 below. Nothing
        // is zero-padded: month index 2, day 5 and year Y give "3/5/Y".
        etAddEventStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(AddEvent.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                        selectedmonth = selectedmonth + 1;
                        String date = selectedmonth + "/" + selectedday + "/" + selectedyear;
                        etAddEventStartDate.setText(date);
                    }
                }, mYear, mMonth, mDay);
                datePicker.show();

            }
        });
        // Same month/day/year format as the start date. The end date is optional, and an empty
        // value is sent as an empty string.
        etAddEventEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(AddEvent.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int selectedyear, int selectedmonth, int selectedday) {
                                selectedmonth = selectedmonth + 1;
                                String date = selectedmonth + "/" + selectedday + "/" + selectedyear;
                                etAddEventEndDate.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                datePicker.show();
            }
        });
        // The picker opens in 12-hour mode at the current time. The listener turns the 24-hour
        // value into a padded 12-hour string: 0 becomes "12 AM", 12 stays "12 PM", 13 becomes "01
        // PM", and 9:05 becomes "09:05 AM".
        etAddEventStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Time
                Calendar c = Calendar.getInstance();
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AddEvent.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String AM_PM;
                        if (hourOfDay > 11) {
                            hourOfDay=hourOfDay!=12?hourOfDay-12:hourOfDay;
                            AM_PM="PM";
                        }else {
                            hourOfDay=hourOfDay==0?12:hourOfDay;
                            AM_PM="AM";
                        }
                        String hour = String.format("%1$02d", hourOfDay);
                        String min = String.format("%1$02d", minute);
                        String time = hour + ":" + min+" "+AM_PM;
                        etAddEventStartTime.setText(time);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                mTimePicker.show();
            }
        });
        // Same 12-hour conversion as the start time. The end time is optional.
        etAddEventEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                Calendar c = Calendar.getInstance();
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AddEvent.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String AM_PM;
                        if (hourOfDay > 11) {
                            hourOfDay=hourOfDay!=12?hourOfDay-12:hourOfDay;
                            AM_PM="PM";
                        }else {
                            hourOfDay=hourOfDay==0?12:hourOfDay;
                            AM_PM="AM";
                        }
                        String hour = String.format("%1$02d", hourOfDay);
                        String min = String.format("%1$02d", minute);
                        String time = hour + ":" + min+" "+AM_PM;
                        etAddEventEndTime.setText(time);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                mTimePicker.show();
            }
        });

        etAddEventCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });

        // The checks run in order, and only the first failing one sets the message shown. End
        // date, end time, zip, landmark, email, contact, website and image are not required.
        btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String error = null;
                if (cat_id.equals(""))
                    error = "Please select event category";
                else if (TextUtils.isEmpty(etAddEventTitle.getText().toString()))
                    error = "Please enter event title";
                else if (TextUtils.isEmpty(etAddEventDescription.getText().toString()))
                    error = "Please enter event description";
                else if (TextUtils.isEmpty(etAddEventStartDate.getText().toString()))
                    error = "Please enter event date";
                else if (TextUtils.isEmpty(etAddEventStartTime.getText().toString()))
                    error = "Please enter event time";
                else if (TextUtils.isEmpty(etAddEventCountry.getText().toString()))
                    error = "Please select country";
                else if (TextUtils.isEmpty(etAddEventState.getText().toString()))
                    error = "Please select state";
                else if (TextUtils.isEmpty(etAddEventCity.getText().toString()))
                    error = "Please enter city";
                else if (TextUtils.isEmpty(etAddEventAddress.getText().toString()))
                    error = "Please enter address";

                if(error==null)
                    submitEvent();
                else
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads every field at the moment of the call. It depends on the connectivity snapshot taken
     * in onCreate, not on a fresh check.
     */
    protected void submitEvent() {
        if (!Constants.IS_INTERNET) {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            // Set Request Parameter
            RequestParams params = new RequestParams();
            params.put("userId", session.getUserId());
            params.put("cat_id", cat_id);
            params.put("name", etAddEventTitle.getText().toString());
            params.put("start_date", etAddEventStartDate.getText().toString());
            params.put("end_date", etAddEventEndDate.getText().toString());
            params.put("start_time", etAddEventStartTime.getText().toString());
            params.put("end_time", etAddEventEndTime.getText().toString());
            params.put("event_type", event_type);
            params.put("country", etAddEventCountry.getText().toString());
            params.put("state", etAddEventState.getText().toString());
            params.put("city", etAddEventCity.getText().toString());
            params.put("zip",etAddEventZipcode.getText().toString());
            params.put("landmark",etAddEventLandmark.getText().toString());
            params.put("latitude",latitude);
            params.put("longitude",longitude);
            params.put("email", etAddEventEmail.getText().toString());
            params.put("contact", etAddEventContact.getText().toString());
            params.put("website", etAddEventWebsite.getText().toString());
            params.put("share", "");
            params.put("venue", etAddEventAddress.getText().toString());
            params.put("featured", "no");
            params.put("description", etAddEventDescription.getText().toString());
            // If adding the file throws FileNotFoundException, the exception is printed and the
            // request is still sent without an image part.
            try {
                params.put("image", imagefile);
                System.out.println("myimage submitted " + imagefile);
            } catch (FileNotFoundException e) {
                System.out.println("myimage not working " + imagefile);
                e.printStackTrace();
            }
            pd.show();
            // The progress dialog shown just before the call is dismissed in both the success and
            // the failure callback.
            client.post(getApplicationContext(), Constants.BASE_URL + "api/add_event.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    String res = new String(responseBody);
                    // A body that does not start with "{" is treated as unreachable, for example
                    // an empty reply or an HTML error page. Gson never sees such a body.
                    if (res.equals("") || !res.startsWith("{")) {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Parse JSON response into POJO(Plain Old Java Object/Bean)
                        responseObj = gson.fromJson(res, BeanSimple.class);
                        // A status of "1" means the event was stored. The dialog cannot be
                        // cancelled, so OK is the only way out, and it closes this screen.
                        if (responseObj.getStatus().equals("1")) {
                            new AlertDialog.Builder(AddEvent.this)
                                    .setTitle("Success")
                                    .setMessage("Your event was successfully added. It will be reviewed by the app administrator and released shortly.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();
                        } else
                            // Show the server's failure message
                            Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both branches above, so the progress dialog is dismissed
                    // whatever the body contained.
                    pd.dismiss();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Posts with no parameters. On status "1" the server's list replaces responseArrayCat. If that
     * list is empty, the next onResume asks again.
     */
    protected void loadCategories() {
        if (!Constants.IS_INTERNET) {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(this, Constants.BASE_URL + "api/eve_category.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    String res = new String(responseBody);
                    if (res.equals("") || !res.startsWith("{")) {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Parse JSON response into POJO(Plain Old Java Object/Bean)
                        responseObjCat = gson.fromJson(res, BeanEventsCategory.class);
                        // Any other status leaves the previous list untouched and shows the
                        // server's message.
                        if (responseObjCat.getStatus().equals("1")) {
                            responseArrayCat = responseObjCat.getResult();
                            if (responseArrayCat.size() == 0)
                                Toast.makeText(getApplicationContext(), "No Items to display", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), responseObjCat.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    pd.dismiss();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the dialog items from responseArrayCat in the same order. If the list has not loaded
     * yet, the dialog shows no items and only CLOSE.
     */
    private void selectCategory() {
        ArrayList<String> cat_list = new ArrayList<>();
        for (int i = 0; i < responseArrayCat.size(); i++)
            cat_list.add(responseArrayCat.get(i).name);
        final CharSequence[] cs = cat_list.toArray(new CharSequence[cat_list.size()]);
        // indexOf returns -1 when nothing has been chosen yet or the old name is no longer in the
        // list, and -1 leaves every item unchecked.
        int check = cat_list.indexOf(selected_category);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Select Category");
        dialog.setSingleChoiceItems(cs, check, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                selected_category = cs[i].toString();
                // Index i maps to the same position in responseArrayCat because cs was built from
                // that list in order. The list must not be replaced between building the dialog
                // and this click.
                cat_id = responseArrayCat.get(i).id;
                etAddEventCategory.setText(selected_category);
            }
        });
        // A null listener just closes the dialog and leaves the previous choice in place.
        dialog.setPositiveButton("CLOSE", null);
        dialog.show();
    }

    /**
     * Kept apart from REQUEST_PERMISSION_STORAGE (1) so the two flows cannot be confused.
     */
    private static final int PICK_IMAGE_REQUEST = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current image as it is.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            String imgDecodableString = "";
            Uri selectedImageUri = data.getData();
            // DATA gives the file path used for decoding and upload. DISPLAY_NAME is only logged.
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            Cursor cursor = AddEvent.this.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String displayname = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            System.out.println("browse image: " + displayname);
            imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            // The full-size file is decoded only for the preview. The upload sends the original
            // file from imagefile, not this scaled bitmap. A picture without a file path (a cloud
            // or document provider) or one that can't be decoded is not taken.
            Bitmap bitmap = imgDecodableString == null ? null : BitmapFactory.decodeFile(imgDecodableString);
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                return;
            }
            // imagefile is replaced only after a successful decode, so a failed pick keeps any
            // earlier image for the upload.
            imagefile = new File(imgDecodableString);
            System.out.println("file image path:" + imagefile.getAbsolutePath());
            imgAddEvent.setImageBitmap(resizeBitmap(bitmap));
        }
    }

    /**
     * Scales the longer side to 512 and keeps the aspect ratio using integer division. For
     * example, 4000x3000 becomes 512x384 because 3000*512/4000 = 384. A square takes the else
     * branch and becomes 512x512, and smaller pictures are scaled up, so 200x100 becomes 512x256.
     * Only the scaled bitmap that is returned is used, as the preview.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        int maxSize = 512;
        int outWidth;
        int outHeight;
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        if (inWidth > inHeight) {
            outWidth = maxSize;
            outHeight = (inHeight * maxSize) / inWidth;
        } else {
            outHeight = maxSize;
            outWidth = (inWidth * maxSize) / inHeight;
        }
        // Passing false turns off bilinear filtering, so the scale is nearest-neighbour.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        return resizedBitmap;
    }

    /**
     * The toolbar's up arrow closes this screen and the event is consumed. Other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * From API 23 on, the permission is checked at run time, and if it is missing a request is
     * made and false is returned while the system dialog is up. Below 23, permissions are granted
     * at install, so this returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Request code for the storage permission prompt. It differs from PICK_IMAGE_REQUEST (2).
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;

    /**
     * Completes the browse click once the permission is granted. The request code is not checked,
     * so any result whose first entry is granted opens the gallery. A denial does nothing, and the
     * user must tap browse again.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    /**
     * Clears the static coordinates so the next instance of this screen starts without a location.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        latitude="";
        longitude="";
    }

    /**
     * Runs after onCreate and on every return to this screen, for example from the gallery or the
     * address screen. Categories are fetched only while the list is empty, so a filled list is
     * kept. The connectivity check uses the snapshot from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Constants.IS_INTERNET){
            if(responseArrayCat.size()==0)
                loadCategories();
        }else{
            Toast.makeText(getApplicationContext(),"Can't Connect to server.Please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }
}
