/*
 * Loads the photo picked in SelectImageActivity, turns it upright from its EXIF tag, fits it to
 * the display and shows it as the first SandboxView in photoBg. Overlays are chosen in two steps:
 * the packs gallery lists drawable groups keyed by one letter, picking one fills the frame gallery
 * with that group, and each pick there stacks another SandboxView on top. Undo pops the topmost
 * overlay but keeps the base photo. Save and share both go through SaveBackground, which writes
 * the composed PNG, opens PreviewActivity and finishes this activity.
 */
package com.zaltato.genderfaceswap.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.zaltato.genderfaceswap.ColorPickerDialog;
import com.zaltato.genderfaceswap.R;
import com.zaltato.genderfaceswap.SandboxView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceChange_Activity extends AppCompatActivity {
	RelativeLayout rel;
	RelativeLayout ownphoto;
	public FrameLayout photoBg;
	ImageView frames;
	Gallery frame;
	Gallery packs_ga;
	ImageView save;
	ImageView share;
	/**
	 * The fitted, rotated base photo built in onCreate. Because it is static, it outlives this
	 * instance and can be read from other classes.
	 */
	public static Bitmap resizeimage;
	Drawable images1;
	String fieName1;
	private ImageView undo;
	File isfile;
	/**
	 * Target size of the photo in pixels, set by getAspectRatio and read by
	 * getResizedOriginalBitmap.
	 */
	int imagwidth;
	int imageheight;
	int width, height;
	Button fxbut;
	ImageView changecolor;
	Uri uri;
	final Context context = this;
	/**
	 * Maps a one-letter key to the drawable ids whose digit-free name equals it. It is filled at
	 * the end of onCreate and read when a pack is tapped.
	 */
	public HashMap<String, List<Integer>> IDsMap;
	/**
	 * Folder on external storage named after the app. SaveBackground creates it if needed and
	 * writes every PNG there.
	 */
	StringBuilder saveFolder;
	View view;
	float maxResolution = 0;
	String ImagePath;
	/**
	 * Rotation in degrees (0, 90, 180 or 270), applied after scaling in getResizedOriginalBitmap.
	 */
	float Orientation;
	/**
	 * Fits the image's unrotated bounds to the display. A 4000x3000 image on a 1080 px wide screen
	 * gives 1080x810. An image no wider than the display's ratio, such as a square one on a tall
	 * screen, takes the height branch.
	 */
	private void getAspectRatio() {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(SelectImageActivity.selectedImagePath, opts);
		final WindowManager wm = this.getWindowManager();
		final float imageWidthInPX = opts.outWidth;
		final float imageHeightInPX = opts.outHeight;
		float startingWidth;
		float startingHeight;
		final float ratio = imageWidthInPX / imageHeightInPX;
		if (ratio > (float) wm.getDefaultDisplay().getWidth() / wm.getDefaultDisplay().getHeight()) {
			startingWidth = wm.getDefaultDisplay().getWidth();
			startingHeight = startingWidth / ratio;
		}
		else {
			startingHeight = wm.getDefaultDisplay().getHeight();
			startingWidth = startingHeight * ratio;
		}
		imagwidth = (int) startingWidth;
		imageheight = (int) startingHeight;
	}
	/**
	 * EXIF is read from the ImagePath field, so that field must be set first, as onCreate does.
	 * Only the plain 90, 180 and 270 tags map to a rotation; any other tag, a missing tag, or an
	 * IOException gives 0.
	 */
	private float getImageOrientation(String imagePath) {
		int rotate = 0;
		try {

			ExifInterface exif = new ExifInterface(
					ImagePath);
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);


			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotate = 90;
			}else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotate = 180;
			}else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotate = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();

		}
		return rotate;
	}

	/**
	 * Decodes the photo in two passes: first the bounds, then the pixels at a power-of-two sample
	 * size. It then scales to imagwidth x imageheight and rotates by Orientation. Any IOException
	 * returns null.
	 */
	public Bitmap getResizedOriginalBitmap() {

		BitmapFactory.Options o;
		Bitmap b;
		Matrix mat;
		float scaleHeight, scaleWidth;
		int i, IMGWIDTH, IMGHEIGHT, TARGETWIDTH, TARGETHEIGHT, inSampleSize;
		FileInputStream fis;

		try {
			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			fis = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			IMGWIDTH = o.outWidth;
			IMGHEIGHT = o.outHeight;
			TARGETWIDTH = imagwidth;
			TARGETHEIGHT = imageheight;

			// Halve the sample size until the decoded width fits the target width
			i = 1;
			// Example: a 4000x3000 photo with a 1080 target width halves once to 2000x1500 and
			// stops, since 1000 is not above 1080. That gives inSampleSize 2, a width scale of
			// 1080/2000 = 0.54 and a height scale of 810/1500 = 0.54.
			while ((IMGWIDTH / 2) > TARGETWIDTH) {
				IMGWIDTH /= 2;
				IMGHEIGHT /= 2;
				i *= 2;
			}
			inSampleSize = i;
			scaleWidth = (float) TARGETWIDTH / (float) IMGWIDTH;
			scaleHeight = (float) TARGETHEIGHT / (float) IMGHEIGHT;

			// The pixel pass turns off density scaling so the decoded size matches the sampled
			// size the scales were computed for.
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inSampleSize = inSampleSize;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				fis = new FileInputStream(
						ImagePath);
				b = BitmapFactory.decodeStream(fis, null, o);
				fis.close();
				mat = new Matrix();

				mat.postScale(scaleWidth, scaleHeight);
				// Rotation comes after scaling, so the target size refers to the unrotated image.
				// For 90 or 270 degrees the result has its width and height swapped.
				mat.postRotate(Orientation);
				return Bitmap.createBitmap(b, 0, 0,
						b.getWidth(), b.getHeight(), mat, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		} catch (IOException e1) {
			return null;
		}
	}

	/**
	 * Drops ownphoto's drawing cache and asks for a garbage collection. It runs only for results
	 * with request code 30.
	 */
	private void releaseDrawingCache() {
		ownphoto.clearDisappearingChildren();
		ownphoto.destroyDrawingCache();
		System.gc();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (requestCode == 30) {
			releaseDrawingCache();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_change);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		saveFolder = new StringBuilder();
		saveFolder.append(Environment.getExternalStorageDirectory().toString())
				.append(File.separator)
				.append(getString(R.string.app_name));

		rel = (RelativeLayout) findViewById(R.id.home);


		ownphoto = (RelativeLayout) findViewById(R.id.ownphoto);
		photoBg = (FrameLayout) findViewById(R.id.photoBg);
		frame = (Gallery) findViewById(R.id.ga);
		frame.setSelection(1);

		packs_ga = (Gallery) findViewById(R.id.packs_gallery);
		packs_ga.setSelection(1);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ViewGroup.MarginLayoutParams mlpr = (ViewGroup.MarginLayoutParams) packs_ga.getLayoutParams();
		// Both galleries get a negative left margin of half the screen width plus 125 px, which is
		// -665 px on a 1080 px wide screen.
		mlpr.setMargins(
				-(metrics.widthPixels / 2 + 125),
				mlpr.topMargin,
				mlpr.rightMargin,
				mlpr.bottomMargin
		);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
		mlp.setMargins(
				-(metrics.widthPixels / 2 + 125),
				mlp.topMargin,
				mlp.rightMargin,
				mlp.bottomMargin
		);

		frames = (ImageView) findViewById(R.id.btntatoo);
		save = (ImageView) findViewById(R.id.btnsave);
		share = (ImageView) findViewById(R.id.btnshare);
		changecolor = (ImageView) findViewById(R.id.btnchangecolor);
		undo = (ImageView) findViewById(R.id.btnundo);

		// Both galleries stay hidden until the pack button shows the packs gallery.
		frame.setVisibility(View.GONE);
		packs_ga.setVisibility(View.GONE);

		final Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		maxResolution = (float) width - 20;

		// Only the packs gallery gets an adapter here; the frame gallery gets one when a pack is
		// tapped.
		packs_ga.setAdapter(new ImageAdapter(true, null));

		// Order matters here: getImageOrientation reads ImagePath, and getResizedOriginalBitmap
		// reads the size that getAspectRatio sets.
		ImagePath = SelectImageActivity.selectedImagePath;
		Orientation = getImageOrientation(SelectImageActivity.selectedImagePath);
		getAspectRatio();
		resizeimage = getResizedOriginalBitmap();
		view = new SandboxView(this, resizeimage) ;
		view.setEnabled(false);
		// The base photo is photoBg's first child, and undo never removes it.
		photoBg.addView(view);
		SelectImageActivity.SetUILinear(context, findViewById(R.id.layout_bottom), 1080, 230, 0);
		SelectImageActivity.SetUILinear(context, frames, 170, 150, 0);
		SelectImageActivity.SetUILinear(context, save, 170, 150, 0);
		SelectImageActivity.SetUILinear(context, share, 170, 150, 0);
		SelectImageActivity.SetUILinear(context, undo, 170, 150, 0);
		SelectImageActivity.SetUILinear(context, changecolor, 170, 150, 0);

		changecolor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ClickEffect(v);
				showColorPickerDialog();

			}
		});
		frames.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClickEffect(v);
				packs_ga.setVisibility(View.VISIBLE);
			}
		});

		this.frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int position, final long id) {
				if (FaceChange_Activity.this.images1 != null) {

					FaceChange_Activity.this.images1 = null;
					System.gc();
				}
				photoBg.refreshDrawableState();
				// The tapped position indexes the frame adapter's Ids. The decoded drawable is
				// added as a new SandboxView above all earlier ones.
				photoBg.addView(new SandboxView(FaceChange_Activity.this, BitmapFactory.decodeResource(FaceChange_Activity.this.getResources(), ((ImageAdapter) FaceChange_Activity.this.frame.getAdapter()).Ids.get(position))));
				frame.setVisibility(View.GONE);

			}
		});

		this.packs_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int position, final long id) {
				ImageAdapter packsAdapter = (ImageAdapter) packs_ga
						.getAdapter();
				packs_ga
						.setVisibility(View.GONE);
				// The tapped position gives a one-letter key in packs, and IDsMap supplies that
				// group's drawables for the frame gallery.
				frame
						.setAdapter(new ImageAdapter(false,
								IDsMap.get(packsAdapter.packs.get(position))));
				frame
						.setVisibility(View.VISIBLE);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				ClickEffect(view);
				// SaveBackground has already started PreviewActivity and finished this activity
				// before the chooser opens. A null path means the file could not be opened.
				final String contentPath = SaveBackground();
				if (contentPath == null) {
					return;
				}
				final File file = new File(contentPath);
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/png");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
						.fromFile(file));
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}
		});


		save.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickEffect(v);
					// The toast shows only when SaveBackground returned a path.
					if (SaveBackground() != null) {
						Toast.makeText(FaceChange_Activity.this,"Image Save Sucessfull", Toast.LENGTH_SHORT).show();
					}
				}
		});

		undo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClickEffect(v);
				// Requiring more than one child protects the base photo at index 0.
				if (photoBg.getChildCount() > 1){
					photoBg.removeViewAt(photoBg.getChildCount()- 1);
				}
			}

		});


		// Group drawables whose name without digits is a single letter
		final Field[] fields = R.drawable.class.getDeclaredFields();
		// Example: drawables a1 and a2 both go under key a. A name whose digit-free form is
		// longer, such as pack_3, is skipped here.
		IDsMap = new HashMap<>();
		for (final Field field : fields) {
			final int resourceId = this.getResources().getIdentifier(
					field.getName(), "drawable", context.getPackageName());
			final String key = field.getName().replaceAll("\\d", "");
			if (key.length() == 1) {
				if (!IDsMap.containsKey(key)) {
					IDsMap.put(key, new ArrayList<Integer>());
				}
				IDsMap.get(key).add(resourceId);
			}
		}
	}


	/**
	 * Backs both galleries. In packs mode it lists the distinct one-letter keys in packs and
	 * collects, into Ids, every drawable whose digit-free name contains pack_ for use as
	 * thumbnails. Otherwise Ids is the list passed in.
	 */
	class ImageAdapter extends BaseAdapter {
		List<String> packs;
		List<Integer> Ids;
		boolean isPacks;

		public ImageAdapter(boolean isPacks, List<Integer> Ids) {
			this.isPacks = isPacks;
			this.Ids = Ids;
			if (isPacks) {
				final Field[] fields = R.drawable.class.getDeclaredFields();
				this.packs = new ArrayList<>();
				this.Ids = new ArrayList<>();
				for (final Field field : fields) {
					final String key = field.getName().replaceAll("\\d", "");
					if (key.length() == 1) {
						if (!this.packs.contains(key)) {
							this.packs.add(key);
						}
					} else if (key.contains("pack_")) {
						this.Ids
								.add(FaceChange_Activity.this
										.getResources().getIdentifier(
												field.getName(), "drawable",
												FaceChange_Activity.this.getPackageName()));
					}
				}
			}
		}

		public int getCount() {

			// In packs mode the count comes from packs while the thumbnails come from Ids, so Ids
			// must hold one more entry than packs has keys.
			return isPacks ? packs.size() : this.Ids.size();
		}

		public Object getItem(int position) {

			// Returns the position itself; the click listeners read packs and Ids directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(FaceChange_Activity.this.context);
			if (isPacks) {
				// Pack position 0 shows Ids entry 1, and each later thumbnail is one slot further
				// on.
				imageView.setImageResource(this.Ids.get(position + 1));
			} else {
				imageView.setImageResource(this.Ids.get(position));
			}
			// Thumbnails are 150x150 reference units on a 1080x1920 layout, which is 100x100 px on
			// a 720x1280 screen.
			imageView.setLayoutParams(new Gallery.LayoutParams(FaceChange_Activity.this.getResources().getDisplayMetrics().widthPixels * 150 / 1080, FaceChange_Activity.this.getResources().getDisplayMetrics().heightPixels * 150 / 1920));

			return imageView;
		}
	}

	/**
	 * Captures photoBg, trims its transparent border, and writes a PNG with a millisecond
	 * timestamp in its name. It then opens PreviewActivity, finishes this activity, and returns
	 * the path. If the file cannot be opened it shows a toast and returns null.
	 */
	public String SaveBackground() {
		photoBg.invalidate();
		// The drawing cache is enabled only for this capture and is turned off again right after.
		photoBg.setDrawingCacheEnabled(true);
		photoBg.buildDrawingCache();
		// The crop keeps only the box around pixels that have any opacity.
		Bitmap bitSave = CropBitmapTransparency(Bitmap.createBitmap(photoBg
				.getDrawingCache()));
		photoBg.setDrawingCacheEnabled(false);
		File file = new File(saveFolder.toString());
		// mkdir makes only the last folder, so the external storage root must already exist.
		if (!file.isDirectory()) {
			file.mkdir();
		}
		// A millisecond timestamp gives each save its own name: Face_Change_ followed by the time
		// and .png.
		String name = "Face_Change_" + System.currentTimeMillis() + ".png";
		String pathContent = new File(file, name).getPath();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(new File(file, name));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Image Save Failed", Toast.LENGTH_SHORT).show();
			return null;
		}
		// PNG is lossless, so the quality value 100 has no effect.
		bitSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		// This builds the same path as pathContent; it is what the media scan and the caller
		// receive.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(saveFolder.toString());
		stringBuilder.append(File.separator);
		stringBuilder.append(name);

		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Scanning registers the new file with the media store so galleries can list it. The
		// completion callback does nothing.
		MediaScannerConnection.scanFile(FaceChange_Activity.this, new String[]{stringBuilder.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});

		// The preview gets the saved path under the imageUri key. This activity then finishes, so
		// the shown photo and overlays are left behind.
		Intent intent = new Intent(context,PreviewActivity.class);
		intent.putExtra("imageUri",pathContent);
		startActivity(intent);
		finish();

		return stringBuilder.toString();
	}

	public void showColorPickerDialog() {
		// The chosen color becomes ownphoto's background.
		ColorPickerDialog dialog = new ColorPickerDialog(this, -1, new ColorPickerDialog.OnColorSelectedListener() {
			public void onColorSelected(int newColor) {
				ownphoto.setBackgroundColor(newColor);
			}
		});
		dialog.show();
	}


	/**
	 * Scans every pixel and returns the smallest sub-bitmap holding all pixels whose alpha is
	 * above zero. Example: in a 100x100 bitmap whose only visible pixels are at (10,20) and
	 * (30,40), the result is 21x21 starting at (10,20). With no visible pixel the bounds never
	 * move, and it returns null.
	 */
	public Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		int[] pixels = new int[(sourceBitmap.getWidth() * sourceBitmap
				.getHeight())];
		sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight());
		// i walks the row-major pixel array in step with x and y.
		int i = 0;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// The top byte of an ARGB int is alpha.
				if (((pixels[i] >> 24) & 255) > 0) {
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
				}
				i++;
			}
		}
		if (maxX < minX || maxY < minY) {
			return null;
		}
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	}
	/**
	 * Shrinks the view to 95% around its center over 100 ms. The end listener then grows it back
	 * to full size over another 100 ms.
	 */
	public void ClickEffect(final View v) {
		ScaleAnimation scaleAnim1 = new ScaleAnimation(1f, .95f, 1f, .95f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
		final ScaleAnimation scaleAnim2 = new ScaleAnimation(.95f, 1f, .95f, 1f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);

		scaleAnim1.setDuration(100);
		scaleAnim2.setDuration(100);

		v.startAnimation(scaleAnim1);
		scaleAnim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(scaleAnim2);
			}
		});
	}

}
