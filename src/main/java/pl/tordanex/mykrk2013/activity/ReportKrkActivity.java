/*
 * Runs a problem-report form whose sendEmailHandler validates the mail, content and consent
 * fields, then hands a mailto intent with a composed body and an optional image to a chooser.
 * Attaching starts in addAttachmentHandler: with camera permission it opens the source dialog at
 * once, otherwise onRequestPermissionsResult opens it after the grant. The camera path creates a
 * file first and records its file: URI in imagePath, and the gallery path needs no file.
 * onActivityResult turns either result into imageUri and the preview. imagePath and imageUri
 * survive recreation through onSaveInstanceState and onCreate, which also wires the error-clearing
 * listeners and the clickable policy and regulations links.
 */
package pl.tordanex.mykrk2013.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.tordanex.mykrk2013.R;
import pl.tordanex.mykrk2013.util.Constant;
import pl.tordanex.mykrk2013.util.PermissionUtils;

/**
 * Report form that sends a problem report through an e-mail app, with an optional image from the
 * camera or the gallery. The three request codes used here (10 gallery, 20 camera and
 * PERMISSION_REQUEST_CAMERA) must match between the calls that start a request and the callbacks
 * below.
 */
public class ReportKrkActivity extends AbstractMenuActivity {
	public static final String TAG = ReportKrkActivity.class.getSimpleName();
	/**
	 * Set from the gallery result or, for the camera file, to its FileProvider URI. It stays null
	 * when nothing is attached, and it is passed to EXTRA_STREAM with a read grant.
	 */
	public Uri imageUri;
	/**
	 * A file: URI string set by createImageFile before the camera starts. The camera result (code
	 * 20) reads it back, also in an activity recreated meanwhile (onSaveInstanceState keeps it).
	 */
	public String imagePath;

	/**
	 * Handles the two pickers started here. The gallery result carries the picked URI in data,
	 * while the camera result carries nothing and relies on the file prepared before it started.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			@Nullable final Intent data) {
		// Only successful results are handled, so a cancelled or failed picker leaves any earlier
		// attachment and preview unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				// Without data there is no picked URI, so the previous attachment stays.
				if (data != null) {
					imageUri = data.getData();
					attachedImage.setImageURI(imageUri);
				}
				break;
			case 20:
				// Requires imagePath set by createImageFile before the camera started, or restored
				// from the saved state if the activity was recreated while the camera ran.
				attachedImage.setImageURI(Uri.parse(imagePath));
				// The mail app reads the photo through the FileProvider, as the camera wrote it.
				imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
						new File(Uri.parse(imagePath).getPath()));
				// Asks the media scanner to index the new photo so that it appears in gallery apps
				// next to the other DCIM pictures.
				final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(Uri.parse(imagePath));
				sendBroadcast(scanIntent);
				break;
			}
		}
	}

	/**
	 * Preview of the current attachment, set from both picker results and from the restored
	 * imageUri in onCreate.
	 */
	public ImageView attachedImage;

	public TextInputEditText userNameEditText;

	public TextInputEditText userMailEditText;

	public TextInputEditText reportContentEditText;

	public CheckBox regulationsCheckBox;

	public TextView regulationsTextView;

	public TextInputLayout reportContentLayout;

	public TextInputLayout userMailLayout;

	public TextView addAttachmentTextView;

	/**
	 * Each failing check marks its own field, so one tap shows all missing inputs at once. The
	 * name is optional and is never validated.
	 */
	public void sendEmailHandler(final View v) {
		final Intent intent;
		if (!regulationsCheckBox.isChecked() || this.isEmpty(userMailEditText)
				|| this.isEmpty(reportContentEditText)) {
			if (!regulationsCheckBox.isChecked()) {
				// The red background stays until the checkbox listener in onCreate clears it on
				// checking.
				regulationsCheckBox.setBackgroundColor(getResources().getColor(R.color.krk_red));
			}
			if (this.isEmpty(userMailEditText)) {
				// The error is cleared again by the focus listener on this field in onCreate.
				userMailLayout.setErrorEnabled(true);
				userMailLayout.setError(getString(R.string.required_field));
			}
			if (this.isEmpty(reportContentEditText)) {
				reportContentLayout.setErrorEnabled(true);
				reportContentLayout.setError(getString(R.string.required_field));
			}
		} else {
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:")); // only email apps should
			// handle this
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"reports@city.example"
			});
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_problem_mail_subject));
			// With name "Ann", the body is report_from + " Ann, " + mail, a newline, report_body,
			// a newline, then the content. Without a name, the mail follows report_from directly.
			final String mailBody = new StringBuilder()
					.append(!isEmpty(userNameEditText) ? (getString(R.string.report_from) + " " + userNameEditText
							.getText().toString() + ", ") : getString(R.string.report_from))
					.append(userMailEditText.getText().toString()).append("\n")
					.append(getString(R.string.report_body)).append("\n")
					.append(reportContentEditText.getText().toString())
					.toString();
			intent.putExtra(Intent.EXTRA_TEXT, mailBody);
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			if (imageUri != null) {
				// A grant covers the data and the clip, not extras: the clip carries the read grant
				// for the attachment, and createChooser passes it on.
				intent.setClipData(ClipData.newRawUri(null, imageUri));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			// The chooser lets the user pick among the mail apps that accept the mailto intent,
			// with choose_mail_client as its title.
			startActivity(Intent.createChooser(intent, getString(R.string.choose_mail_client)));
		}

	}

	/**
	 * Trims before measuring, so a field holding only spaces counts as empty: "  " trims to "",
	 * length 0, and the method returns true.
	 */
	public final boolean isEmpty(final TextInputEditText editText) {
		return editText.getText().toString().trim().length() <= 0;
	}

	/**
	 * The camera permission gates the whole dialog, the gallery choice included.
	 */
	public void addAttachmentHandler(final View v) {
		if (PermissionUtils.hasCameraPermission(this)) {
			showImageSourceDialog();
		} else {
			ActivityCompat.requestPermissions(ReportKrkActivity.this, new String[] {
				android.Manifest.permission.CAMERA
			}, Constant.PERMISSION_REQUEST_CAMERA);
		}

	}

	/**
	 * Rebuilt on each showImageSourceDialog call, so it only ever holds the latest dialog's setup.
	 */
	public AlertDialog.Builder dialogBuilder;

	public final void showImageSourceDialog() {
		dialogBuilder = new AlertDialog.Builder(ReportKrkActivity.this);
		// Order matters: index 0 must stay the camera and index 1 the gallery to match the switch
		// in onClick.
		final CharSequence[] items = {
			getString(R.string.camera), getString(R.string.gallery)
		};
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int item) {
				switch (item) {
				case 0:
					ReportKrkActivity.onCameraSelected(ReportKrkActivity.this);
					break;
				case 1:
					ReportKrkActivity.onGallerySelected(ReportKrkActivity.this);
					break;
				}
			}
		});

		// Create and display the alert dialog
		final AlertDialog alert = dialogBuilder.create();
		// The window exists only after show(), so the gravity that moves the dialog to the screen
		// bottom is set afterwards.
		alert.show();
		final Window window = alert.getWindow();
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Static forwarders that let the dialog listener reach the instance methods.
	 */
	public static void onCameraSelected(final ReportKrkActivity activity) {
		activity.dispatchTakePictureIntent();
	}

	public static void onGallerySelected(final ReportKrkActivity activity) {
		activity.openGallery();
	}

	/**
	 * The camera writes the photo into the file through its FileProvider URI, and the result comes
	 * back to onActivityResult as code 20. If the file cannot be created, the stack trace is
	 * printed and the camera is not started.
	 */
	public final void dispatchTakePictureIntent() {
		try {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Create the File where the photo should go
			final File photoFile = createImageFile();
			final Uri photoURI = FileProvider.getUriForFile(this, getPackageName()
					+ ".fileprovider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(intent, 20);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a name such as JPEG_<yyyyMMdd_HHmmss>_ followed by the random part and the ".jpg"
	 * suffix that createTempFile adds. The file goes in DCIM/Camera on shared storage, and
	 * creating it throws IOException when that fails. getUriForFile rejects the file unless the
	 * "<package>.fileprovider" provider's paths cover this directory.
	 */
	public final File createImageFile() throws IOException {
		// Create an image file name
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		final String imageFileName = "JPEG_" + timeStamp + "_";
		final File storageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						+ "/"
						+ "Camera");
		final File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
				);

		// Remember the file: URI of the new photo
		imagePath = "file://" + image.getAbsolutePath();
		return image;
	}

	public final void openGallery() {
		final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
			"image/jpeg", "image/png"
		});
		startActivityForResult(galleryIntent, 10);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_report_krk);
		attachedImage = (ImageView) findViewById(R.id.attached_image);
		// Restores both values before the preview is drawn, so a photo taken before a rotation is
		// still shown and still sent.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
			imageUri = savedInstanceState.getParcelable("imageUri");
			attachedImage.setImageURI(imageUri);
		}
		userNameEditText = (TextInputEditText) findViewById(R.id.username_edittext);
		userMailEditText = (TextInputEditText) findViewById(R.id.usermail_edittext);
		reportContentEditText = (TextInputEditText) findViewById(R.id.report_content_edittext);

		regulationsCheckBox = (CheckBox) findViewById(R.id.regulations_checkbox);
		regulationsTextView = (TextView) findViewById(R.id.regulations_textview);

		reportContentLayout = (TextInputLayout) findViewById(R.id.report_content_textlayout);
		userMailLayout = (TextInputLayout) findViewById(R.id.usermail_textlayout);

		addAttachmentTextView = (TextView) findViewById(R.id.add_attachment_textview);
		addAttachmentTextView.setTypeface(addAttachmentTextView.getTypeface(), Typeface.BOLD);

		// Only checking clears the mark. Unchecking does not set it again, which is left to the
		// next send attempt.
		regulationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (isChecked) {
					// Undoes the red mark set by sendEmailHandler.
					regulationsCheckBox.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			}
		});
		// Focusing the field hides the required-field error set by sendEmailHandler.
		userMailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					userMailLayout.setErrorEnabled(false);
				}
			}
		});
		reportContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					reportContentLayout.setErrorEnabled(false);
				}
			}
		});

		final SpannableString acceptRegulationsText = new SpannableString(getResources().getString(
				R.string.accept_regulations));
		final ClickableSpan privacyPolicySpan = new ClickableSpan() {
			@Override
			public void onClick(final View textView) {
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("https://city.example/privacy-policy.html"));
				startActivity(i);
			}

			@Override
			public void updateDrawState(final TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.krk_navyblue));
				ds.setFakeBoldText(true);
			}
		};
		// Link position inside the localized string
		int privacyLinkStart = 0;
		int privacyLinkEnd = 0;
		// The offsets are character positions inside R.string.accept_regulations for each
		// language, chosen by the default language's display name written in that language. They
		// must follow any change to the string text, because setSpan throws when a range runs past
		// the string's end.
		if (Locale.getDefault().getDisplayLanguage().equals("polski")) {
			privacyLinkStart = 11;
			privacyLinkEnd = 38;
		} else {
			privacyLinkStart = 14;
			privacyLinkEnd = 52;
		}
		acceptRegulationsText.setSpan(privacyPolicySpan, privacyLinkStart, privacyLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		regulationsTextView.setText(acceptRegulationsText);
		// LinkMovementMethod makes the ClickableSpan receive taps, and the transparent highlight
		// keeps a tapped link from getting a coloured background.
		regulationsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		regulationsTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);

		final SpannableString regulationsText = new SpannableString(getResources().getString(
				R.string.report_problem_krk_regulations));
		final ClickableSpan regulationsSpan = new ClickableSpan() {
			@Override
			public void onClick(final View textView) {
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://city.example/regulations.html"));
				startActivity(i);
			}

			@Override
			public void updateDrawState(final TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.krk_navyblue));
				ds.setFakeBoldText(true);
			}
		};

		final ClickableSpan phoneSpan = new ClickableSpan() {
			@Override
			public void onClick(final View textView) {
				final Uri number = Uri.parse("tel:00 000 00 00");
				final Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
				callIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
				startActivity(callIntent);
			}

			@Override
			public void updateDrawState(final TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(getResources().getColor(R.color.krk_navyblue));
				ds.setFakeBoldText(true);
			}
		};

		int regulationsLinkStart = 0;
		int regulationsLinkEnd = 0;

		// Same scheme as above, but the offsets index R.string.report_problem_krk_regulations and
		// must follow that string's text.
		if (Locale.getDefault().getDisplayLanguage().equals("polski")) {
			regulationsLinkStart = 45;
			regulationsLinkEnd = 59;
		} else {
			regulationsLinkStart = 48;
			regulationsLinkEnd = 61;
		}

		regulationsText.setSpan(regulationsSpan, regulationsLinkStart, regulationsLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		final TextView krkRegulationsTextView = (TextView) findViewById(R.id.report_problem_krk_regulations);
		krkRegulationsTextView.setText(regulationsText);
		krkRegulationsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		krkRegulationsTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
	}

	/**
	 * The keys must match those read back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			onBackPressed();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The length check guards an empty result, as when the permission request is interrupted. A
	 * grant opens the source dialog that addAttachmentHandler could not show, and any other
	 * request code goes straight to super.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
			@NonNull final String permissions[], @NonNull final int[] grantResults) {
		switch (requestCode) {
		case Constant.PERMISSION_REQUEST_CAMERA: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showImageSourceDialog();
			} else {
				Toast.makeText(this, getString(R.string.permission_camera_missing),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
