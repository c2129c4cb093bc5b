// Stand-in for Firebase Storage's reference (not the real SDK): a path under the local folder
// <java.io.tmpdir>/firebase-storage/. putFile copies a file:// Uri there; getDownloadUrl gives the
// copy's file Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File file() {
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + path);
    }

    /**
     * Unlike Firebase, which uploads in the background and also opens content Uris, this copies
     * synchronously from the Uri's path, so the returned task has already finished.
     */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            file().getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file().toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        return file().exists() ? Tasks.forResult(Uri.fromFile(file()))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
    }

    @Override
    public String toString() {
        return "gs://local/" + path;
    }
}
