/*
 * Shows a swipeable gallery of the article images passed in the launching intent, starting at a
 * given index, and lets the user copy the selected image to external storage. onCreate reads the
 * URL array and start index from intent extras, then findView wires the views, builds the adapter,
 * and keeps the "n/total" counter and the Position field in step with the gallery selection.
 * onClick uses Position to pick a URL and takes a file name from its last path segment. It then
 * copies the file of that name from the app's data path to the external storage root, unless a
 * file with that name is already there.
 */
package com.solvito.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.GalleryAdapter;
import com.solvito.util.FileUtils;
import com.solvito.view.MyGallery;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class NewsContentImageActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = NewsContentImageActivity.class.getSimpleName();
	/**
	 * Start index taken from the intent, defaulting to 0 when the extra is absent; it is used only
	 * for the first selection and the first counter text.
	 */
	private int image_current_index;
	public static final String IMAGEINDEX = "IMAGE_INDEX";
	public static final String ARTICLE_ARRAY = "ARTICLE_ARRAY";
	private String[] mArticleArray;
	private GalleryAdapter mAdapter;
	private MyGallery mMyGallery;
	private ImageView mDown_image;
	private ImageView mBack;
	private RelativeLayout mRelativeLayout;
	private TextView mPic_count;
	/**
	 * Index the gallery last reported as selected; onClick reads it to choose which URL to save,
	 * and it stays 0 until the selection listener first fires.
	 */
	private int Position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_pic_activity);
		
		// Must be read before findView, because the adapter and both counter updates use
		// mArticleArray and its length.
		mArticleArray =  getIntent() != null ? getIntent().getStringArrayExtra(ARTICLE_ARRAY) : null;
		image_current_index =  getIntent() != null ? getIntent().getIntExtra(IMAGEINDEX, 0) : null;
		findView();

	}

	void findView() {
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mPic_count = (TextView) findViewById(R.id.pic_count);

		mDown_image = (ImageView) findViewById(R.id.down_image);
		mDown_image.setOnClickListener(this);
		// The save button is shown only when external storage exists, the same check onClick
		// repeats before copying.
		if (FileUtils.existSDCard()) {
			mDown_image.setVisibility(View.VISIBLE);
		} else {
			mDown_image.setVisibility(View.GONE);
		}

		mRelativeLayout = (RelativeLayout) findViewById(R.id.news_detail_title);
		// Alpha 100 out of 255 leaves the title bar background partly see-through over the images.
		mRelativeLayout.getBackground().setAlpha(100);
		mMyGallery = (MyGallery) findViewById(R.id.gallery);
		mMyGallery.setVerticalFadingEdgeEnabled(false);
		mMyGallery.setHorizontalFadingEdgeEnabled(false);
		mMyGallery.setSpacing(5);
		mAdapter = new GalleryAdapter(this, mArticleArray);
		mMyGallery.setAdapter(mAdapter);
		mMyGallery
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The counter is 1-based: position 2 in a 5-item array shows "3/5".
						Position = position;
						mPic_count.setText(new StringBuilder()
								.append((position + 1)).append("/")
								.append(mArticleArray.length).toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		// The counter is set here directly because the selection listener may not have run yet
		// when the view first appears.
		mMyGallery.setSelection(image_current_index);
		mPic_count.setText(new StringBuilder()
				.append((image_current_index + 1)).append("/")
				.append(mArticleArray.length).toString());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.down_image:
			String url = mArticleArray[Position];
			// Keeps everything after the last slash, so "a/b/c.jpg" gives "c.jpg"; a URL with no
			// slash gives lastIndexOf -1 and the whole string is kept.
			String ImageName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			String pathString = new StringBuilder().append(
					Environment.getExternalStorageDirectory().getAbsolutePath())
					.append("/").append(ImageName).toString();
			// The data path is the datafile format filled with the package name, with the image
			// name appended directly; no separator is added here, so any needed one must come from
			// that string.
			String dataPicpath =new StringBuilder().append(String.format(getString(R.string.datafile), ExamApplication
					.getInstance().getPackageName()))
					.append(ImageName).toString();
			if (FileUtils.existSDCard()) {
				File file = new File(pathString);
				// If the target already exists, nothing is copied and no toast is shown.
				if (!file.exists()) {
					boolean saveimage = FileUtils.copydataFiletoSdcard(dataPicpath, pathString);
					if (saveimage) {
						Toast.makeText(this, String.format(getString(R.string.saveSdcard), pathString), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(this, getString(R.string.savefailed),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
