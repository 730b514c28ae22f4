/*
 * Lets a signed-in user either pick one of the gallery albums handed in by the caller or create a
 * new album with a cover image, and then upload named pictures into the chosen album. The screen
 * moves between three panels (the choose-or-create links, the new-album form and the picture
 * form), switched by click handlers and by the upload callbacks. Image picking goes through a
 * storage permission check, the system picker and onActivityResult, which stores the chosen file
 * in imagefile or imagefilePicture and shows a scaled preview. Both uploads are multipart POSTs
 * through one shared AsyncHttpClient whose replies Gson parses into BeanSimple, and category_id,
 * set by an album pick or a successful album creation, is what the picture upload sends.
 */
package com.renbetix.grenada;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.model.BeanGallery;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

public class AddGallery extends AppCompatActivity
{

    /**
     * Panels switched by setting VISIBLE and GONE: layoutAddGallerySelect holds the
     * choose-or-create links, layoutAddGalleryAlbumForm the new-album form, and layoutAddGallery
     * the picture form.
     */
    private LinearLayout layoutAddGallery,layoutAddGallerySelect,layoutAddGalleryAlbumForm;
    private Toolbar toolbar;
    private TextView Title;
    private SessionManager session;
    private AsyncHttpClient client;
    private Gson gson;
    private ProgressDialog pd;
    private BeanSimple responseObj;
    /**
     * Albums received from the starting Intent; replaced in onCreate, and its indexes line up with
     * category so a list position in the pick dialog maps back to an album id.
     */
    private ArrayList<BeanGallery.Result> responseArray=new ArrayList<BeanGallery.Result>();
    /**
     * Album names shown in the pick dialog, filled in the same order as responseArray.
     */
    private ArrayList<String> category=new ArrayList<String>();
    private EditText etAddGalleryAlbumName,etAddGalleryPictureName;
    private ImageView imgAddGalleryAlbum,imgAddGalleryPicture;
    private LinearLayout layoutAddGalleryCreateAlbum,layoutAddGallerySelectAlbum,layoutAddGalleryNewPicture;
    private Button btnAddGalleryBrowseAlbum,btnAddGalleryAlbum;
    private Button btnAddGalleryBrowsePicture,btnAddGalleryPicture;
    private TextView txtAddGallerySelectAlbum,txtAddGalleryCreateAlbum;
    private TextView txtAddGalleryCategory;


    /**
     * Id of the album pictures are uploaded into; the empty string means none chosen yet, and it
     * is set by picking an existing album or by a successful album creation.
     */
    private String category_id="",category_name="";
    /**
     * Files chosen in the picker: imagefile is the new album's cover, imagefilePicture the picture
     * to upload; each is null until a pick is made and is set back to null when the picked file
     * cannot be decoded.
     */
    private File imagefile=null,imagefilePicture=null;
    /**
     * These request codes double as permission request codes, so after a grant the picker is
     * relaunched with the same code and its result lands in the matching branch of
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST_PIC =1;
    private static final int PICK_IMAGE_REQUEST =2;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gallery);

        // Font loaded from the app assets and applied to the toolbar title and both choice links.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("GALLERY ALBUM");
        Title.setTypeface(typeface);

        session=new SessionManager(this);
        client = new AsyncHttpClient();
        // 60000 ms, a 60 second timeout, which applies to both uploads since they share this
        // client.
        client.setTimeout(60000);
        gson= new Gson();
        pd=new ProgressDialog(this);
        pd.setMessage("Loading..");
        // Back can dismiss the dialog during an upload but a touch outside cannot; the response
        // callbacks still dismiss it when they run.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);


        // The caller must put an ArrayList of BeanGallery.Result under category_list; getExtras()
        // and the cast both rely on it being there.
        responseArray=((ArrayList<BeanGallery.Result>)getIntent().getExtras().get("category_list"));
        // Copies each album's name so the dialog adapter can show plain strings; an empty list
        // gives an empty dialog.
        for(int i=0;i<responseArray.size();i++){category.add(responseArray.get(i).getName());}


        layoutAddGallerySelect=(LinearLayout)findViewById(R.id.layoutAddGallerySelect);
        layoutAddGallerySelectAlbum=(LinearLayout)findViewById(R.id.layoutAddGallerySelectAlbum);
        layoutAddGalleryCreateAlbum=(LinearLayout)findViewById(R.id.layoutAddGalleryCreateAlbum);
        txtAddGallerySelectAlbum=(TextView)findViewById(R.id.txtAddGallerySelectAlbum);
        txtAddGalleryCreateAlbum=(TextView)findViewById(R.id.txtAddGalleryCreateAlbum);
        txtAddGallerySelectAlbum.setTypeface(typeface);
        txtAddGalleryCreateAlbum.setTypeface(typeface);


        layoutAddGalleryAlbumForm=(LinearLayout)findViewById(R.id.layoutAddGalleryAlbumForm);
        etAddGalleryAlbumName=(EditText)findViewById(R.id.etAddGalleryAlbumName);
        imgAddGalleryAlbum=(ImageView)findViewById(R.id.imgAddGalleryAlbum);
        btnAddGalleryBrowseAlbum=(Button)findViewById(R.id.btnAddGalleryBrowseAlbum);
        btnAddGalleryAlbum=(Button)findViewById(R.id.btnAddGalleryAlbum);


        layoutAddGallery=(LinearLayout)findViewById(R.id.layoutAddGallery);
        txtAddGalleryCategory=(TextView)findViewById(R.id.txtAddGalleryCategory);
        layoutAddGalleryNewPicture=(LinearLayout)findViewById(R.id.layoutAddGalleryNewPicture);
        etAddGalleryPictureName=(EditText)findViewById(R.id.etAddGalleryPictureName);
        imgAddGalleryPicture=(ImageView)findViewById(R.id.imgAddGalleryPicture);
        btnAddGalleryBrowsePicture=(Button)findViewById(R.id.btnAddGalleryBrowsePicture);
        btnAddGalleryPicture=(Button)findViewById(R.id.btnAddGalleryPicture);


        // Picking an existing album only opens the list dialog; the panels change after an item is
        // tapped there.
        txtAddGallerySelectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectExistingAlbum();
            }
        });

        // Creating an album hides the choice links and shows the album form; the picture form is
        // shown once the album is saved.
        txtAddGalleryCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAddGalleryAlbumForm.setVisibility(View.VISIBLE);
                layoutAddGallerySelect.setVisibility(View.GONE);
            }
        });


        btnAddGalleryBrowseAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker now only if storage permission is already held; otherwise the
                // permission is requested and onRequestPermissionsResult opens the picker with
                // this same code.
                if(isStoragePermissionGranted(PICK_IMAGE_REQUEST)){
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
            }
        });


        btnAddGalleryAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, so with both a blank name and no image only the name
                // message is shown.
                String errorMessage = null;
                if (TextUtils.isEmpty(etAddGalleryAlbumName.getText().toString())) {
                    errorMessage = "Please enter album name";
                }
                else if(imagefile == null)
                {
                    errorMessage="Please choose an album image";
                }
                if (errorMessage == null) {
                    submitGalleryAlbum();
                } else {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });


        btnAddGalleryBrowsePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the album cover, but PICK_IMAGE_REQUEST_PIC sends the result to
                // imagefilePicture and its preview.
                if(isStoragePermissionGranted(PICK_IMAGE_REQUEST_PIC)){
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST_PIC);
                 }
            }
        });


        btnAddGalleryPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String errorMessage = null;
                if (TextUtils.isEmpty(etAddGalleryPictureName.getText().toString())) {
                    errorMessage = "Please enter picture name";
                }
                else if(imagefilePicture==null)
                {
                    errorMessage="Please choose an image";
                }
                if (errorMessage == null) {

                    // A picture needs a target album; category_id stays empty until an album is
                    // picked from the dialog or created.
                    if(category_id.equals("")){
                        Toast.makeText(getApplicationContext(), "plese choose gallery album first", Toast.LENGTH_SHORT).show();
                    }
                    else{
                    submitAlbumPicture();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }




    /**
     * Uploads a new album as multipart form data with the user id, name and cover file; when
     * Constants.IS_INTERNET is false it only shows a toast.
     */
    protected void submitGalleryAlbum()
    {
        if (Constants.IS_INTERNET)
        {

            RequestParams params = new RequestParams();
            params.put("userId",session.getUserId());
            params.put("name",etAddGalleryAlbumName.getText().toString());
            // Adding a File to RequestParams throws FileNotFoundException when the file cannot be
            // found, so the upload is abandoned here with a toast.
            try
            {
                params.put("image", imagefile);
                System.out.println("myimage submitted "+imagefile);
            }
            catch (FileNotFoundException e)
            {
                System.out.println("myimage not working "+imagefile);
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please choose an album image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Shown only after the file is attached, so the early return above never leaves the
            // progress dialog open.
            pd.show();
            // Posted asynchronously; the handler callbacks run later, update the views and dismiss
            // the progress dialog.
            client.post(getApplicationContext(), Constants.BASE_URL + "api/add_gallery_album.php",params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    // Decoded with the platform default charset.
                    String result=new String(response);
                    // Only a non-empty body starting with '{' is handed to Gson; any other body,
                    // such as an HTML error page, is reported as a connection problem.
                    if(!result.equals("") && result.startsWith("{"))
                    {
                        responseObj = gson.fromJson(result, BeanSimple.class);

                        // A status of "1" means created: the returned id becomes category_id, the
                        // form is cleared and the picture form opens with the new album selected,
                        // so a picture can be added right away.
                        if(responseObj.getStatus().equals("1")){
                            Toast.makeText(getApplicationContext(), "Gallery Album Successfully created and submitted for approval", Toast.LENGTH_LONG).show();
                            category_id=responseObj.getId();
                            etAddGalleryAlbumName.setText("");imgAddGalleryAlbum.setImageResource(R.drawable.user);
                            layoutAddGalleryAlbumForm.setVisibility(View.GONE);
                            layoutAddGallerySelect.setVisibility(View.GONE);layoutAddGalleryAlbumForm.setVisibility(View.GONE);
                            layoutAddGallery.setVisibility(View.VISIBLE);
                            txtAddGalleryCategory.setText("Selected Album: "+responseObj.getName());
                        }
                        else{
                            Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // Reached on every branch above, after its toast.
                    pd.dismiss();
                }
                @Override
                public void onFailure(int status, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    // onFailure covers transport errors and non-2xx replies; the dialog is closed
                    // first so the screen can be used again.
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Uploads one picture into the album in category_id with the user id, name and file; the click
     * handler calls it only when category_id is not empty.
     */
    protected void submitAlbumPicture()
    {
        if (Constants.IS_INTERNET)
        {

            RequestParams params = new RequestParams();
            params.put("userId",session.getUserId());
            params.put("categoryId",category_id);
            params.put("name",etAddGalleryPictureName.getText().toString());
            try
            {
                params.put("image", imagefilePicture);
                System.out.println("myimage submitted "+imagefile);
            }
            catch (FileNotFoundException e)
            {
                System.out.println("myimage not working "+imagefile);
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please choose an image", Toast.LENGTH_SHORT).show();
                return;
            }
            pd.show();
            client.post(getApplicationContext(), Constants.BASE_URL + "api/add_gallery_image.php",params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String result=new String(response);
                    // Unlike the album upload, a non-JSON body returns early here, so the progress
                    // dialog has to be dismissed in this branch too.
                    if(!result.startsWith("{"))
                    {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    responseObj = gson.fromJson(result, BeanSimple.class);

                    // On success only the name and preview are cleared; category_id and the
                    // picture form stay, so further pictures go to the same album.
                    if(responseObj.getStatus().equals("1")){
                        new AlertDialog.Builder(AddGallery.this)
                                .setTitle("Album Image")
                                .setMessage("Your Image for this album has been submitted for Approval. If your Images was approved by admin then it will be shown in App soon.")
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                        etAddGalleryPictureName.setText("");imgAddGalleryPicture.setImageResource(R.drawable.user);
                        layoutAddGalleryAlbumForm.setVisibility(View.GONE);
                        layoutAddGallerySelect.setVisibility(View.GONE);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    pd.dismiss();
                }
                @Override
                public void onFailure(int status, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Handles the picker result for either request code: resolves the chosen content Uri to a file
     * path through MediaStore's DATA column, stores it as the album cover or the picture, and
     * shows a scaled preview. A cancelled pick (resultCode not RESULT_OK) or null data leaves the
     * previous choice untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // When an Image is picked
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data) {
            // Get the Image from data

            Uri selectedImage = data.getData();
            // DATA gives the file path used for the upload; DISPLAY_NAME is only logged.
            String[] filePathColumn = { MediaStore.Images.Media.DATA ,MediaStore.Images.Media.DISPLAY_NAME };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row; a pick with no row or no file path (a picture kept online) is refused
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                if (cursor != null) cursor.close();
                Toast.makeText(getApplicationContext(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String displayname = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            System.out.println("browse image: " + displayname);
            String imgDecodableString = cursor.getString(columnIndex);
            // Set before decoding and cleared below if the file does not decode, so the save
            // handler's null check only passes for a pick that decoded.
            imagefile = new File(imgDecodableString);
            System.out.println("file image path:" + imagefile.getAbsolutePath());
            cursor.close();
            // Decoding the full file is the readability check; the decoded bitmap is then scaled
            // for the preview.
            Bitmap bm = BitmapFactory.decodeFile(imgDecodableString);
            if (bm == null) { // not a picture that can be read
                imagefile = null;
                Toast.makeText(getApplicationContext(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                return;
            }
            bm = resizeBitmap(bm);
            imgAddGalleryAlbum.setImageBitmap(bm);

        }
        else if (requestCode == PICK_IMAGE_REQUEST_PIC && resultCode == RESULT_OK && null != data) {


            // Get the Image from data

            Uri selectedImage = data.getData();
            // Same steps as the album branch above, but the result goes to imagefilePicture and
            // imgAddGalleryPicture.
            String[] filePathColumn = { MediaStore.Images.Media.DATA ,MediaStore.Images.Media.DISPLAY_NAME };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row; a pick with no row or no file path (a picture kept online) is refused
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                if (cursor != null) cursor.close();
                Toast.makeText(getApplicationContext(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                return;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String displayname = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            System.out.println("browse image: " + displayname);
            String imgDecodableString = cursor.getString(columnIndex);
            imagefilePicture = new File(imgDecodableString);
            System.out.println("file image path:" + imagefilePicture.getAbsolutePath());
            cursor.close();
            Bitmap bm = BitmapFactory.decodeFile(imgDecodableString);
            if (bm == null) { // not a picture that can be read
                imagefilePicture = null;
                Toast.makeText(getApplicationContext(), "Can't open this picture, please choose another", Toast.LENGTH_SHORT).show();
                return;
            }
            bm = resizeBitmap(bm);
            imgAddGalleryPicture.setImageBitmap(bm);

        }

    }

    // Method to resize the dimension of the image
    private Bitmap resizeBitmap(Bitmap bm)
    {
        //  resize the bitmap
        int maxhw=512;
        // Scales so the longer side becomes 512 and the other keeps the aspect ratio, with integer
        // division: 2048x1536 gives 512x384, 1000x3000 gives 170x512 (512000/3000 truncated), and
        // a square takes the else branch as 512x512. Smaller images are scaled up the same way,
        // 100x50 becoming 512x256.
        int bmwidth=bm.getWidth();
        int bmheight=bm.getHeight();
        int w,h;
        if(bmwidth>bmheight)
        {
            h=(bmheight*maxhw)/bmwidth;
            w=maxhw;
        }
        else
        {
            w=(bmwidth*maxhw)/bmheight;
            h= maxhw;
        }
        // false turns off bilinear filtering while scaling.
        bm = Bitmap.createScaledBitmap(bm, w, h, false);
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] imageBytes=baos.toByteArray();
        String encodedImage=Base64.encodeToString(imageBytes, Base64.DEFAULT);

        return bm;
    }



    /**
     * Shows a dialog listing the album names; tapping one sets category_id and category_name from
     * responseArray at the same position and opens the picture form, while Close dismisses it
     * without changing the selection.
     */
    protected void selectExistingAlbum()
    {

        final Dialog dialog = new Dialog(AddGallery.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(AddGallery.this);
        View view = factory.inflate(R.layout.sortby_dialog, null);
        TextView heading=(TextView)view.findViewById(R.id.txtDialog);
        ListView list=(ListView)view.findViewById(R.id.listDialog);
        Button closeButton=(Button)view.findViewById(R.id.btnDialog);


        heading.setText("Pick an Album");
        ArrayAdapter<String> dataAdapter;
        // Positions in this adapter over category are the indexes read from responseArray in the
        // click handler.
        dataAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.raw_list_dialog, category);
        list.setAdapter(dataAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ListView Clicked item index

                category_id=responseArray.get(position).getId();
                category_name=responseArray.get(position).getName();

                dialog.dismiss();
                layoutAddGallerySelect.setVisibility(View.GONE);
                layoutAddGalleryAlbumForm.setVisibility(View.GONE);
                layoutAddGallery.setVisibility(View.VISIBLE);
                txtAddGalleryCategory.setText("Selected Album: "+category_name);



            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes this screen and returns to the
        // caller.
        if (id == android.R.id.home) {
            AddGallery.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Log tag for the permission messages below.
     */
    private String TAG = AddGallery.class.getSimpleName();

    /**
     * Returns true when the picker may open now. On API 23 and later without
     * WRITE_EXTERNAL_STORAGE it requests it with pickRequest as the request code and returns
     * false, leaving the picker to onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted(int pickRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pickRequest);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * Reopens the image picker once the permission is granted, reusing requestCode so
     * onActivityResult routes the result to the cover or picture branch; a denial does nothing,
     * and the user can press Browse again.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was interrupted
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
            //resume tasks needing this permission

        }
    }

}
