/*
 * Lets a user edit a review stored under AllReviews in the Firebase Realtime Database. onCreate
 * sets up the views and listeners, colors the status bar, then reads the review named by the
 * "revKey" extra once and fills the form with it. A new photo comes from the gallery (after
 * storage permission) and goes through a square crop. It is then uploaded to Firebase Storage
 * under the review key, and its download URL is kept in reviewImageURL. Submitting checks the two
 * text fields, writes each field separately to the review node and closes the screen; the image
 * URL is written only if an upload finished first.
 */
package com.allebex.searchforeats.AddReview;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.allebex.searchforeats.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditingPost extends AppCompatActivity {

    final String TAG = "Success";
    Button mSubmitBtn;
    RatingBar mUserRate;
    ImageView mTakePhoto, mReviewImage,backBtn;
    /**
     * Holds the bar's value as copied by the change listener; saveDataToFireBase writes this
     * field, not the bar's current rating.
     */
    double rateOfRatingBar;
    /**
     * Request code for the gallery pick, matched in onActivityResult; the crop step comes back
     * under the crop library's own request code instead.
     */
    static final int Gallery_Pick = 1;
    /**
     * Stays empty until an upload in this screen yields a download URL; saveDataToFireBase uses
     * that emptiness to decide whether to overwrite the stored image link.
     */
    String reviewImageURL = "";
    /**
     * Raw values read from the review node in rePlaceData; resRate is kept as text and parsed into
     * a float for the rating bar.
     */
    String description;
    String rateTextfromDatabase;
    String resRate;
    String revImageUrlfromdatabase;


    // Handle Image

    ProgressDialog mLoading;

    // DataBase Config
    DatabaseReference mReviewsRef;

    // Variables
    String reviewKey = "";

    /**
     * Folder in Firebase Storage for review images; each upload goes to the review key plus
     * ".jpg", so a second upload for the same review replaces the first.
     */
    StorageReference mUserReviewImageRef;

    /**
     * Both fields must be non-empty before anything is saved.
     */
    EditText rateText, rateDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_post);
        // initViews must run first, because it creates mReviewsRef and the views that rePlaceData
        // fills.
        initViews();
        statusBarColor();
        rePlaceData();
    }

    /**
     * Creates the database and storage references and binds each view with its listener; any
     * method that touches these fields depends on this having run.
     */
    private void initViews() {

        // Every read and write below goes to the child of this node keyed by reviewKey.
        mReviewsRef = FirebaseDatabase.getInstance().getReference().child("AllReviews");
        mUserReviewImageRef = FirebaseStorage.getInstance().getReference().child("reviewsimage");

        mReviewImage = findViewById(R.id.edit_review_image);

        mSubmitBtn = findViewById(R.id.edit_rev_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataToFireBase();
            }
        });

        mUserRate = findViewById(R.id.edit_rev_rate_bar);
        mUserRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Copied on every change so that saving reads the field rather than the bar.
                rateOfRatingBar = ratingBar.getRating();
            }
        });

        mTakePhoto = findViewById(R.id.edit_rev_take_photo);
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        rateText = findViewById(R.id.edit_rev_one_word_et);
        rateDescription = findViewById(R.id.edit_rev_description_et);
        // One dialog is reused for every upload; it is dismissed when the download URL arrives or
        // when cropping fails.
        mLoading = new ProgressDialog(this);

        backBtn = findViewById(R.id.back_btn_edit_review);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditingPost.this.finish();
            }
        });
    }

    /**
     * Takes the review key from the "revKey" extra and loads that review once into the form.
     */
    private void rePlaceData() {
        Intent mIntent = getIntent();
        // Without the extra, reviewKey keeps its initial value.
        if (mIntent.getStringExtra("revKey") != null){
            reviewKey = mIntent.getStringExtra("revKey");
        }

        // Read once to fill the form; a listener left attached would fire again after the screen
        // has closed, e.g. when the review is deleted.
        mReviewsRef.child(reviewKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // a review deleted in the meantime has nothing left to edit
                if (!snapshot.exists()) {
                    finish();
                    return;
                }
                // The four fields are turned into text whatever type they were stored as; resRate,
                // written as a number by saveDataToFireBase, comes back as text such as "3.5" and
                // is parsed with Float.parseFloat below.
                description = snapshot.child("description").getValue().toString();
                rateTextfromDatabase = snapshot.child("rateText").getValue().toString();
                resRate = snapshot.child("resRate").getValue().toString();
                revImageUrlfromdatabase = snapshot.child("reviewImgeURL").getValue().toString();
                Log.e(TAG, "onDataChange: from Editing "+description+" "+rateTextfromDatabase );
                rateDescription.setText(description);
                rateText.setText(rateTextfromDatabase);
                mUserRate.setRating(Float.parseFloat(resRate));

                // Check if user has a image or not
                if (!revImageUrlfromdatabase.equals("none")){
                    mReviewImage.setVisibility(View.VISIBLE);
                    Glide.with(EditingPost.this).load(revImageUrlfromdatabase).into(mReviewImage);
                }
                Log.e(TAG, "onDataChange: "+description+"\n"+rateTextfromDatabase+"\n"+resRate+"\n"+revImageUrlfromdatabase );

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Paints the status bar in the app's main color; setStatusBarColor only exists from Lollipop
     * on, hence the version check.
     */
    private void statusBarColor() {
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
    }

    /**
     * Saves only when validate passes, and writes each field with its own setValue call; finish
     * runs right after the calls are issued, without waiting for them to complete.
     */
    private void saveDataToFireBase() {
        if (validate()) {
            mReviewsRef.child(reviewKey).child("description").setValue(rateDescription.getText().toString());
            mReviewsRef.child(reviewKey).child("rateText").setValue(rateText.getText().toString());
            // Stored as a number, e.g. 4.0 for four stars, which rePlaceData later reads back as
            // text and parses.
            mReviewsRef.child(reviewKey).child("resRate").setValue(rateOfRatingBar);
            // keep the stored image unless a new one was uploaded
            if (!reviewImageURL.isEmpty()) {
                mReviewsRef.child(reviewKey).child("reviewImgeURL").setValue(reviewImageURL);
            }

            finish();

        }
    }

    /**
     * Checks the one-word rate text before the description, shows a toast for the first empty one
     * and returns false; the star rating is not checked.
     */
    private boolean validate() {

        if (rateText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Your Rate Text", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (rateDescription.getText().toString().isEmpty()){
            Toast.makeText(this, "Please Enter Your Description", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Offers two actions, and the index of the tapped item picks the handler: 0 for the separate
     * editor app, 1 for the gallery.
     */
    private void showSelectDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select Action");
        dialogBuilder.setItems(new String[]{"Take Photo", "Choose Photo From Gallery"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        takePhoto();
                        break;
                    }
                    case 1: {
                        choosePhotoFromGallery();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Launches the other app by its package name with startActivity, not for a result, so nothing
     * returns to onActivityResult and this path never sets reviewImageURL.
     */
    private void takePhoto() {
        // Check if the image editor app exists
        // if No --> open play store to download it
        // if Yes --> Open it
        String packageName = "com.allebex.imageeditor";
        PackageManager packageManager = getPackageManager();
        Intent packageIntent = packageManager.getLaunchIntentForPackage(packageName);

        if (packageIntent != null) {
            startActivity(packageIntent);
        } else {
            // Open PlayStore to download the image editor
            Intent goToStoreIntent = new Intent(Intent.ACTION_VIEW);
            goToStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The market: scheme opens the store listing for that package.
            goToStoreIntent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(goToStoreIntent);
        }
    }

    /**
     * The annotation ties request code 101 to this method, so EasyPermissions calls it again once
     * the user grants the permissions requested below.
     */
    @AfterPermissionGranted(101)
    private void choosePhotoFromGallery() {
        String[] perms = {};
        // Below Jelly Bean the permission list stays empty.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back to onActivityResult under Gallery_Pick.
            startActivityForResult(galleryIntent, Gallery_Pick);
        } else {
            EasyPermissions.requestPermissions(this, "Access for Storage", 101, perms);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Step one of two: a picked gallery image is sent to the crop screen, fixed to a 1:1 ratio
        // with guidelines shown, and the cropped file returns under the crop request code handled
        // in the next block.
        if (requestCode == Gallery_Pick && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this);
        }

        // Step two: the cropped image is uploaded, then its download URL is fetched and shown.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // show progress bar
                mLoading.setTitle("Loading");
                mLoading.setMessage("Please Wait...");
                mLoading.show();
                mLoading.setCanceledOnTouchOutside(true);


                // Image cropped successfully
                Uri resultUri = result.getUri();
                // Example: for review key k1 the file lands at reviewsimage/k1.jpg.
                final StorageReference filePath = mUserReviewImageRef.child(reviewKey + ".jpg");

                // Upload Image to storage
                Log.e(TAG, "onActivityResult: From AddReview The filepath is " + filePath);

                final UploadTask uploadTask = filePath.putFile(resultUri);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The exception's text is shown to the user in the toast.
                        String msg = e.toString();
                        Toast.makeText(EditingPost.this, "Error Occurred : " + msg, Toast.LENGTH_SHORT).show();

                    }
                });

                // Check if uploaded image successfully
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.e(TAG, "Uploaded Successfully..");
                        // The download URL can only be asked for once the file exists, so that
                        // request is chained on the finished upload; a failed upload is rethrown
                        // so that the chained task carries the same error.
                        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }
                                return filePath.getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                // Only a successful URL fetch sets reviewImageURL, shows the
                                // picture and closes the loading dialog.
                                if (task.isSuccessful()) {
                                    reviewImageURL = task.getResult().toString();
                                    Log.e(TAG, "onComplete: Image Uploaded Successfully " + reviewImageURL);

                                    // show the uploaded image
                                    Picasso.with(EditingPost.this).load(reviewImageURL).into(mReviewImage);
                                    mReviewImage.setVisibility(View.VISIBLE);
                                    // dismiss the dialog
                                    mLoading.dismiss();
                                }
                            }
                        });

                    }
                });

            } else {
                // Any crop result other than RESULT_OK, such as a cancel, ends here.
                Toast.makeText(this, "Error Occurred : image cannot be cropped. Try Again ", Toast.LENGTH_SHORT).show();
                mLoading.dismiss();

            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hands the answer to EasyPermissions, which then runs the @AfterPermissionGranted method
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
