/*
 * Collects a star rating, a one-word rate, a description and an optional cropped photo, then
 * writes one ReviewDataModel to the realtime database. initViews reads the arguments, opens the
 * AllReviews and reviewsimage references and takes the push key before any click can happen,
 * because both the photo upload and the final write use that key. The photo goes from the gallery
 * to the cropper, then to a storage upload, then to a download URL lookup. Its result reaches the
 * review only through the shared reviewImageURL field. saveDataToFireBase reads that field when
 * the user submits, so a photo whose upload has not finished is not part of the review.
 */
package com.allebex.searchforeats.AddReview;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.allebex.searchforeats.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Dialog that writes a new review of the restaurant given in the arguments "resIDforReview" and
 * "resNameforReview" under AllReviews/<new key>. The key is taken when the dialog is created, so
 * the optional photo is stored as reviewsimage/<key>.jpg.
 */
public class AddReviewFragment extends DialogFragment {

    /**
     * Tag for every Log.e call in this class, successes included.
     */
    final String TAG = "Success";
    /**
     * Request code for the gallery pick; onActivityResult uses it to tell the pick apart from the
     * cropper's own request code.
     */
    static final int Gallery_Pick = 1;
    View view;
    Button mSubmitBtn;
    RatingBar mUserRate;
    ImageView mTakePhoto, mReviewImage;
    EditText rateText, rateDescription;
    /**
     * Created in initViews and shown only while a cropped photo uploads. It is dismissed when the
     * upload fails or when the download URL lookup ends, whether or not the lookup succeeded.
     */
    ProgressDialog mLoading;

    DatabaseReference mReviewsRef;
    StorageReference mUserReviewImageRef;

    /**
     * Replaced in initViews by a key that push() makes on the client without a round trip. The
     * same key names the database child and the photo file, so picking a second photo overwrites
     * reviewsimage/<key>.jpg rather than adding another file.
     */
    String reviewKey = "";
    /**
     * Both stay null when the dialog is shown without arguments, and are then written as null into
     * the review.
     */
    String resID, resName;
    // stays empty when no photo is added; UserPostsAdapter shows the image only when non-empty
    String reviewImageURL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews looks up its views through this field, so the inflate must come first.
        view = inflater.inflate(R.layout.fragment_add_review, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            resID = getArguments().getString("resIDforReview");
            resName = getArguments().getString("resNameforReview");
        }

        mReviewsRef = FirebaseDatabase.getInstance().getReference().child("AllReviews");
        mUserReviewImageRef = FirebaseStorage.getInstance().getReference().child("reviewsimage");
        reviewKey = mReviewsRef.push().getKey();

        mUserRate = view.findViewById(R.id.add_rev_rate_bar);
        rateText = view.findViewById(R.id.add_rev_one_word_et);
        rateDescription = view.findViewById(R.id.add_rev_description_et);
        mReviewImage = view.findViewById(R.id.add_review_image);
        mLoading = new ProgressDialog(getContext());

        mTakePhoto = view.findViewById(R.id.add_rev_take_photo);
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhotoFromGallery();
            }
        });

        mSubmitBtn = view.findViewById(R.id.add_rev_submit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataToFireBase();
            }
        });
    }

    /**
     * On valid input, builds the review from the current widget values and sends it. The dialog is
     * dismissed right after setValue is called, without waiting for the write to finish, so a
     * failed write shows nothing to the user.
     */
    private void saveDataToFireBase() {
        if (validate()) {
            // Local time on a 24-hour clock with a literal T and no zone; half past two in the
            // afternoon ends in T14:30:00 after the date part.
            String reviewDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            // Needs a signed-in user; the uid records who wrote the review.
            String currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The rating is whatever the bar shows, so zero stars is accepted.
            ReviewDataModel review = new ReviewDataModel(reviewKey, resID, resName, mUserRate.getRating(),
                    reviewDate, rateText.getText().toString(), rateDescription.getText().toString(),
                    reviewImageURL, currentUserID);
            mReviewsRef.child(reviewKey).setValue(review);
            Log.e(TAG, "saveDataToFireBase: review added " + reviewKey);
            dismiss();
        }
    }

    /**
     * Checks the one-word rate before the description and stops at the first empty one, so only
     * one toast shows per tap. Text made only of spaces counts as filled.
     */
    private boolean validate() {

        if (rateText.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please Enter Your Rate Text", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (rateDescription.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please Enter Your Description", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * With this annotation, EasyPermissions calls the method again once request 101 is granted, so
     * the gallery opens without a second tap.
     */
    @AfterPermissionGranted(101)
    private void choosePhotoFromGallery() {
        // Below JELLY_BEAN the array stays empty and names no permission.
        String[] perms = {};
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The pick comes back to this fragment's onActivityResult under Gallery_Pick.
            startActivityForResult(galleryIntent, Gallery_Pick);
        } else {
            EasyPermissions.requestPermissions(this, "Access for Storage", 101, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // lets EasyPermissions run choosePhotoFromGallery again once access is granted
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handles two steps in turn: the gallery pick starts the cropper, and the cropper's result
     * starts the upload. The two request codes differ, so one call runs at most one of the two
     * blocks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Gallery_Pick && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            // Asks for a square crop with guidelines shown. Starting it with this fragment sends
            // the result back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(getContext(), this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Any other result code, a user cancel included, ends in the error toast below.
            if (resultCode == Activity.RESULT_OK) {
                mLoading.setTitle("Loading");
                mLoading.setMessage("Please Wait...");
                mLoading.show();
                // Touching outside closes the loading dialog but does not stop the upload.
                mLoading.setCanceledOnTouchOutside(true);

                Uri resultUri = result.getUri();
                // Stored under the review's key, so the photo file and the review record share a
                // name.
                final StorageReference filePath = mUserReviewImageRef.child(reviewKey + ".jpg");
                Log.e(TAG, "onActivityResult: From AddReview The filepath is " + filePath);

                final UploadTask uploadTask = filePath.putFile(resultUri);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getContext(), "Error Occurred : " + e.toString(), Toast.LENGTH_SHORT).show();
                        mLoading.dismiss();
                    }
                });
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.e(TAG, "Uploaded Successfully..");
                        // A finished upload gives no link by itself; the download URL is fetched
                        // from the stored file, and that URL is what the review stores.
                        filePath.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    // Only a successful lookup sets the field. Otherwise it keeps
                                    // its previous value: empty, or an earlier photo's URL.
                                    reviewImageURL = task.getResult().toString();
                                    Log.e(TAG, "onComplete: Image Uploaded Successfully " + reviewImageURL);
                                    mReviewImage.setVisibility(View.VISIBLE);
                                    // Shows the uploaded photo as a preview inside the dialog.
                                    Glide.with(AddReviewFragment.this).load(reviewImageURL).into(mReviewImage);
                                }
                                // Runs whether or not the lookup succeeded, so the loading dialog
                                // closes once this step ends.
                                mLoading.dismiss();
                            }
                        });
                    }
                });

            } else {
                Toast.makeText(getContext(), "Error Occurred : image cannot be cropped. Try Again ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
