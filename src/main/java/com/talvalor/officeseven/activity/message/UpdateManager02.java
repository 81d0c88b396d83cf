/*
 * Each call to startDownload fetches the URL into the same update.apk path in the app's private
 * files directory, so a later download replaces the earlier file. On success it opens that file
 * with the package MIME type.
 */
package com.talvalor.officeseven.activity.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/** Downloads the new version into the app's files and opens the installer on it. */
public class UpdateManager02 {
	private Context context;
	private String url;

	public UpdateManager02(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void startDownload() {
		File file = new File(context.getFilesDir(), "update.apk");
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is required because the stored context need not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// Any failed request, including a non-success HTTP status, ends here with only a
				// toast.
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
