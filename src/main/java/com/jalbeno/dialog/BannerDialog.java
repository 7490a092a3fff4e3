/*
 * Shows a full-screen dimmed popup that presents an offer on fixed artwork, with texts, an icon, a
 * live countdown and two invisible tap areas for closing and redeeming. The constructor copies the
 * offer's texts and formats its remaining time as a snapshot. onCreate then picks the portrait or
 * landscape template, scales a fixed design grid to the screen and places views at absolute
 * margins inside one FrameLayout, which is centred in a dimmed LinearLayout. In landscape,
 * fitTextSize shrinks font sizes so each line fits its box. onStop frees the template bitmap and
 * dismisses the dialog.
 */
package com.jalbeno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public final class BannerDialog extends Dialog {
	/**
	 * Decoded template artwork, held so onStop can recycle its pixel memory.
	 */
	private Bitmap bannerBitmap;
	/**
	 * Package-visible so MarketClickListener can start an activity from it.
	 */
	Context context;
	private LinearLayout outerLayout;
	private FrameLayout contentFrame;
	private String title, subtitle, description, sponsor, callToAction,
			timeLeftText;
	/**
	 * Pixels per dp; layout sizes are computed in pixels and divided by this before being passed
	 * to setTextSize.
	 */
	private float density;
	/**
	 * Default display, read in onCreate; its width in portrait or its height in landscape drives
	 * every scale factor.
	 */
	private Display display;
	private int units;
	private String marketUrl;
	/**
	 * Package-visible so MarketClickListener can read the offer's tag.
	 */
	Offer offer;

	private static String tag = null;

	// Shrinks the text size in steps of 5 until the text fits into the width
	private static float fitTextSize(String text, final float size,
			final float width, final boolean bold) {
		Paint p = new Paint();
		float actualWidth;
		float actualSize = size;
		// Sans-serif with optional fake bold approximates the bold sans-serif TextViews that use
		// the result; sizes here are in pixels, so callers divide by density afterwards.
		p.setTypeface(Typeface.SANS_SERIF);
		p.setTextSize(size);
		p.setFakeBoldText(bold);
		actualWidth = p.measureText(text);
		// The size drops by 5 px per pass until the measured width fits. For example, size 60
		// measuring 700 against width 600 tries 55, then 50, and so on. Text that already fits
		// returns the input size unchanged; text that never fits stops at the last size above 0.
		while (true) {
			actualWidth = p.measureText(text);
			if (actualWidth <= width || actualSize <= 5f)
				break;
			actualSize = actualSize - 5f;
			p.setTextSize(actualSize);
		}
		return actualSize;
	}

	/**
	 * Closes a stream if there is one and ignores any IOException, so a failed close of a resource
	 * stream cannot abort building the dialog.
	 */
	private static void closeQuietly(InputStream stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Copies the offer's texts once and formats the remaining time; the views themselves are built
	 * later in onCreate.
	 */
	public BannerDialog(Context ctx, Offer o) {
		// A translucent theme without a title bar lets the dimmed outer layout cover the screen
		// while the app stays visible beneath it.
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		context = ctx;
		density = context.getResources().getDisplayMetrics().density;
		offer = o;
		this.title = offer.getTitle();
		this.subtitle = offer.getSubtitle();
		this.description = offer.getDescription();
		this.sponsor = offer.getFooter();
		this.callToAction = offer.getButtonLabel();
		this.units = offer.getLimit();
		this.marketUrl = offer.getTag();
		Long seconds = offer.getRemainingSeconds();
		// Example: 3725 s gives 62 min and 1 h, then 2 min and 5 s, so the text reads Time Left
		// 01:02:05. Hours are not wrapped at 24, so 90000 s shows 25:00:00, and 100 or more hours
		// print three digits.
		long minutes = seconds / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		// In landscape, the first tick of LandscapeTimer overwrites this snapshot.
		this.timeLeftText = "Time Left "
				+ (hours < 10 ? "0" + hours : hours)
				+ ":"
				+ (minutes < 10 ? "0" + minutes : minutes)
				+ ":"
				+ (seconds < 10 ? "0" + seconds : seconds);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView at the end of this method, or
		// the request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		outerLayout = new LinearLayout(context);
		// Alpha 175 of 255, about 69 percent black, dims whatever lies behind the banner.
		outerLayout.setBackgroundColor(Color.argb(175, 0, 0, 0));

		contentFrame = new FrameLayout(getContext());
		contentFrame.setBackgroundColor(Color.TRANSPARENT);
		WindowManager wm = getWindow().getWindowManager();
		display = wm.getDefaultDisplay();

		// Any orientation other than landscape, including square or undefined, takes the portrait
		// branch.
		if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// The portrait banner fills the display width and is 1.5 times as tall, whatever the
			// display height; for example, 1080 px wide gives 1620 px high.
			int width = display.getWidth();
			int height = (int) ((float) width * 1.5f);

			contentFrame.removeAllViews();
			// The artwork is read from the class path rather than from Android resources, so the
			// PNG has to be packaged at this path.
			InputStream bannerBitmapStream = getClass().getClassLoader()
					.getResourceAsStream(
							"com/appredeem/sdk" + "/banner_template.png");
			// Recycles any bitmap left in the field before it is overwritten.
			if (bannerBitmap != null) {
				bannerBitmap.recycle();
			}
			bannerBitmap = BitmapFactory.decodeStream(bannerBitmapStream);
			// The stream is closed right after decoding, because the decoded bitmap no longer
			// needs it.
			closeQuietly(bannerBitmapStream);
			ImageView template = new ImageView(context);
			template.setImageBitmap(bannerBitmap);
			FrameLayout.LayoutParams templateParams = new FrameLayout.LayoutParams(
					width, height);
			// FIT_CENTER keeps the artwork's aspect ratio inside the width by height box.
			template.setAdjustViewBounds(true);
			template.setScaleType(ScaleType.FIT_CENTER);
			template.setLayoutParams(templateParams);
			contentFrame.addView(template);

			// load resources
			float scale = (float) width / 640.0f;
			// The scale computed just above maps the portrait design, 640 units wide and 960 high,
			// to pixels; every size and margin below is design units times scale, so a width of
			// 1080 gives scale 1.6875.
			Bitmap bmp = offer.getImage();

			// the icon
			int iconSize = (int) (190.0f * scale);
			// The icon is 190 units square at (70, 80); at scale 1.6875 that is 320 px placed at
			// (118, 135).
			ImageView imageView = new ImageView(context);
			FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
					iconSize, iconSize);
			iconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			iconLayoutParams.setMargins((int) (70.0f * scale),
					(int) (80.0f * scale), 0, 0);
			template.setAdjustViewBounds(true);
			template.setScaleType(ScaleType.FIT_CENTER);
			imageView.setLayoutParams(iconLayoutParams);
			imageView.setImageBitmap(bmp);
			contentFrame.addView(imageView);

			// title
			TextView txtTitle = new TextView(context);
			// The title box is 320 units wide at (280, 80), to the right of the icon. Its text is
			// parsed as HTML inside bold tags, so any markup in the title is rendered.
			FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
					(int) (320.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (280.0f * scale),
					(int) (80.0f * scale), 0, 0);
			txtTitle.setText(Html.fromHtml("<b>" + title + "</b>"));
			txtTitle.setLayoutParams(textLayoutParams);
			txtTitle.setTextColor(Color.BLACK);
			// Font size is the design size in pixels over density, truncated to a whole number: at
			// scale 1.6875 and density 3, 54 units become 30.375, set as 30.
			txtTitle.setTextSize((int) (54.0f * scale / density));
			// A repeat limit of -1 scrolls forever; the marquee runs only on a single line with
			// the view selected, which the following calls arrange.
			txtTitle.setMarqueeRepeatLimit(-1);
			txtTitle.setSingleLine(true);
			txtTitle.setSelected(true);
			txtTitle.setHorizontallyScrolling(true);
			txtTitle.setFocusable(true);
			txtTitle.setFocusableInTouchMode(true);
			txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtTitle.setHorizontalFadingEdgeEnabled(true);
			txtTitle.setFadingEdgeLength(5);
			contentFrame.addView(txtTitle);

			// subtitle
			TextView txtSubtitle = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (320.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The subtitle sits 69 units below the title's top edge, in mid grey.
			textLayoutParams.setMargins((int) (280.0f * scale),
					(int) (149.0f * scale), 0, 0);
			txtSubtitle.setText(subtitle);
			txtSubtitle.setLayoutParams(textLayoutParams);
			txtSubtitle.setTextColor(Color.argb(255, 100, 100, 100));
			txtSubtitle.setTextSize((int) (35.0f * scale / density));
			contentFrame.addView(txtSubtitle);

			TextView txtDescription = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (575.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The description spans 575 of the 640 units, starting at 35, with its lines centred.
			textLayoutParams.setMargins((int) (35.0f * scale),
					(int) (270.0f * scale), 0, 0);
			txtDescription.setText(description);
			txtDescription.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtDescription.setLayoutParams(textLayoutParams);
			txtDescription.setTextColor(Color.BLACK);
			txtDescription.setTextSize((int) (40.0f * scale / density));
			txtDescription.setGravity(Gravity.CENTER);
			contentFrame.addView(txtDescription);

			// Sponsor
			TextView txtSponsor = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (575.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The top offset is 270 + 40 + 35 = 345 design units, scaled once. At scale 1.6875 it
			// gives 582 px.
			float sponsorMargin = 270.0f + 40.0f + 35.0f;
			textLayoutParams.setMargins((int) (35.0f * scale),
					(int) (sponsorMargin * scale), 0, 0);
			txtSponsor.setText(sponsor);
			txtSponsor.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtSponsor.setLayoutParams(textLayoutParams);
			txtSponsor.setTextColor(Color.BLACK);
			txtSponsor.setTextSize((int) (35.0f * scale / density));
			txtSponsor.setMarqueeRepeatLimit(-1);
			txtSponsor.setSingleLine(true);
			txtSponsor.setSelected(true);
			txtSponsor.setHorizontallyScrolling(true);
			txtSponsor.setFocusable(true);
			txtSponsor.setFocusableInTouchMode(true);
			txtSponsor.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtSponsor.setHorizontalFadingEdgeEnabled(true);
			txtSponsor.setFadingEdgeLength(5);
			txtSponsor.setGravity(Gravity.CENTER);
			contentFrame.addView(txtSponsor);

			// Call to action
			TextView txtCallToAction = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (575.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Built the same way: 270 + 70 + 70 = 410 design units, scaled once. At scale 1.6875 it
			// gives 691 px.
			float calltoActionMargin = 270.0f + (35.0f * 2) + 70.0f;
			textLayoutParams.setMargins((int) (30.0f * scale),
					(int) (calltoActionMargin * scale), 0, 0);
			txtCallToAction.setText(callToAction);
			txtCallToAction.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtCallToAction.setLayoutParams(textLayoutParams);
			txtCallToAction.setTextColor(Color.BLACK);
			txtCallToAction.setTextSize((int) (30.0f * scale / density));
			txtCallToAction.setGravity(Gravity.CENTER);
			// This later color replaces the black set above, so the label draws in RGB 100, 149,
			// 237.
			txtCallToAction.setTextColor(Color.argb(255, 100, 149, 237));
			contentFrame.addView(txtCallToAction);

			// units
			TextView txtUnits = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (575.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (35.0f * scale),
					(int) (445.0f * scale), 0, 0);
			txtUnits.setText("Units Left: " + offer.getLimit());
			txtUnits.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtUnits.setLayoutParams(textLayoutParams);
			txtUnits.setTextColor(Color.BLACK);
			txtUnits.setTextSize((int) (45.0f * scale / density));
			txtUnits.setGravity(Gravity.CENTER);
			// The later white color wins over the black set above.
			txtUnits.setTextColor(Color.WHITE);
			contentFrame.addView(txtUnits);

			// timer
			TextView txtTimer = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (575.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (35.0f * scale),
					(int) (625.0f * scale), 0, 0);
			txtTimer.setText(timeLeftText);
			txtTimer.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtTimer.setLayoutParams(textLayoutParams);
			txtTimer.setTextColor(Color.BLACK);
			txtTimer.setTextSize((int) (45.0f * scale / density));
			txtTimer.setGravity(Gravity.CENTER);
			txtTimer.setTextColor(Color.WHITE);
			// A black shadow with radius 3, offset 2 px left and 2 px down, keeps the white timer
			// readable on the artwork.
			txtTimer.setShadowLayer(3, -2, 2, Color.BLACK);
			contentFrame.addView(txtTimer);

			// update the timer
			Long seconds = offer.getRemainingSeconds();
			// Remaining seconds are read again here instead of using the constructor's snapshot,
			// then converted to milliseconds for the countdown, which gets the timer view.
			OfferCountdown countdown = new OfferCountdown(this,
					(seconds * 1000), txtTimer);
			countdown.start();

			// The close button
			Button closeButton = new Button(context);
			FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
					(int) (100.0f * scale), (int) (100.0f * scale));
			closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			closeLayoutParams.setMargins((int) (0.0f * scale),
					(int) (0.0f * scale), 0, 0);
			closeButton.setLayoutParams(closeLayoutParams);
			// Background resource 0 removes the button's own background, leaving an invisible
			// 100-unit-square hit area at the top-left corner of the artwork.
			closeButton.setBackgroundResource(0);
			closeButton.setOnClickListener(new DismissListener(this));
			contentFrame.addView(closeButton);

			// The redeem button
			Button redeemButton = new Button(context);
			closeLayoutParams = new FrameLayout.LayoutParams(
					(int) (350.0f * scale), (int) (150.0f * scale));
			closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			closeLayoutParams.setMargins((int) (150.0f * scale),
					(int) (500.0f * scale), 0, 0);
			redeemButton.setLayoutParams(closeLayoutParams);
			redeemButton.setBackgroundResource(0);
			// The invisible 350 by 150 unit tap area at (150, 500) is handled by
			// OpenMarketListener.
			redeemButton.setOnClickListener(new OpenMarketListener(this));
			contentFrame.addView(redeemButton);
		} else {

			// in landscape
			contentFrame.removeAllViews();
			// The landscape banner fills the display height and is 1.5 times as wide, whatever the
			// display width; for example, 720 px high gives 1080 px wide.
			int height = display.getHeight();
			int width = (int) ((float) height * 1.5f);
			// The wide variant of the template is read from the class path in the same way.
			InputStream bannerBitmapStream = getClass().getClassLoader()
					.getResourceAsStream(
							"com/appredeem/sdk" + "/banner_template_wide.png");
			if (bannerBitmap != null) {
				bannerBitmap.recycle();
			}
			bannerBitmap = BitmapFactory.decodeStream(bannerBitmapStream);
			closeQuietly(bannerBitmapStream);
			ImageView template = new ImageView(context);
			template.setImageBitmap(bannerBitmap);
			FrameLayout.LayoutParams templateParams = new FrameLayout.LayoutParams(
					width, height);
			template.setAdjustViewBounds(true);
			template.setScaleType(ScaleType.FIT_CENTER);
			template.setLayoutParams(templateParams);
			contentFrame.addView(template);

			// load resources
			float scale = (float) width / 960.0f;
			// The scale computed just above maps the landscape design, 960 units wide and 640
			// high, to pixels; a width of 1080 gives scale 1.125.
			Bitmap bmp = offer.getImage();

			// the icon
			int iconSize = (int) (190.0f * scale);
			ImageView imageView = new ImageView(context);
			FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
					iconSize, iconSize);
			iconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The same 190-unit icon is placed at (93, 70).
			iconLayoutParams.setMargins((int) (93.0f * scale),
					(int) (70.0f * scale), 0, 0);
			template.setAdjustViewBounds(true);
			template.setScaleType(ScaleType.FIT_CENTER);
			imageView.setLayoutParams(iconLayoutParams);
			imageView.setImageBitmap(bmp);
			contentFrame.addView(imageView);

			// title
			TextView txtTitle = new TextView(context);
			FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
					(int) (600.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (300.0f * scale),
					(int) (60.0f * scale), 0, 0);
			txtTitle.setText(Html.fromHtml("<b>" + title + "</b>"));
			txtTitle.setLayoutParams(textLayoutParams);
			txtTitle.setTextColor(Color.BLACK);
			// Unlike portrait, the landscape title size keeps its fraction.
			txtTitle.setTextSize((44.0f * scale / density));
			txtTitle.setMarqueeRepeatLimit(-1);
			txtTitle.setSingleLine(true);
			txtTitle.setSelected(true);
			txtTitle.setHorizontallyScrolling(true);
			txtTitle.setFocusable(true);
			txtTitle.setFocusableInTouchMode(true);
			txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtTitle.setHorizontalFadingEdgeEnabled(true);
			txtTitle.setFadingEdgeLength(5);
			contentFrame.addView(txtTitle);

			// subtitle
			TextView txtSubtitle = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (600.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (300.0f * scale),
					(int) (114.0f * scale), 0, 0);
			txtSubtitle.setText(subtitle);
			txtSubtitle.setLayoutParams(textLayoutParams);
			txtSubtitle.setTextColor(Color.argb(255, 100, 100, 100));
			// The subtitle starts at 30 units and shrinks in 5 px steps until it fits the 600-unit
			// box. At scale 1.125 it starts at 33.75 px against 675 px.
			txtSubtitle.setTextSize(fitTextSize(subtitle, 30.0f * scale,
					600.0f * scale, false) / density);
			contentFrame.addView(txtSubtitle);

			TextView txtDescription = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (600.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (300.0f * scale),
					(int) (149.0f * scale), 0, 0);
			txtDescription.setText(description);
			txtDescription.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtDescription.setLayoutParams(textLayoutParams);
			txtDescription.setTextColor(Color.BLACK);
			// The text is measured with fake bold to match the bold typeface set above.
			txtDescription.setTextSize(fitTextSize(description, 35.0f * scale,
					600.0f * scale, true) / density);
			txtDescription.setGravity(Gravity.CENTER);
			contentFrame.addView(txtDescription);

			// Sponsor
			TextView txtSponsor = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (600.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (300.0f * scale),
					(int) (189.0f * scale), 0, 0);
			txtSponsor.setText(sponsor);
			txtSponsor.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtSponsor.setLayoutParams(textLayoutParams);
			txtSponsor.setTextColor(Color.BLACK);
			txtSponsor.setTextSize(fitTextSize(sponsor, 30.0f * scale,
					600.0f * scale, true) / density);
			txtSponsor.setMarqueeRepeatLimit(-1);
			txtSponsor.setSingleLine(true);
			txtSponsor.setSelected(true);
			txtSponsor.setHorizontallyScrolling(true);
			txtSponsor.setFocusable(true);
			txtSponsor.setFocusableInTouchMode(true);
			txtSponsor.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtSponsor.setHorizontalFadingEdgeEnabled(true);
			txtSponsor.setFadingEdgeLength(5);
			txtSponsor.setGravity(Gravity.CENTER);
			contentFrame.addView(txtSponsor);

			// Call to action
			TextView txtCallToAction = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (600.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (300.0f * scale),
					(int) (229.0f * scale), 0, 0);
			txtCallToAction.setText(callToAction);
			txtCallToAction.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtCallToAction.setLayoutParams(textLayoutParams);
			txtCallToAction.setTextSize(fitTextSize(callToAction, 30.0f * scale,
					600.0f * scale, true) / density);
			txtCallToAction.setGravity(Gravity.CENTER);
			txtCallToAction.setTextColor(Color.argb(255, 100, 149, 237));
			contentFrame.addView(txtCallToAction);

			// units
			TextView txtUnits = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (415.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (120.0f * scale),
					(int) (290.0f * scale), 0, 0);
			txtUnits.setText("Units Left: " + offer.getLimit());
			txtUnits.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtUnits.setLayoutParams(textLayoutParams);
			txtUnits.setTextColor(Color.BLACK);
			// The units text is measured against its narrower 415-unit box.
			txtUnits.setTextSize(fitTextSize("Units Left: " + offer.getLimit(),
					45.0f * scale, 415.0f * scale, true) / density);
			txtUnits.setGravity(Gravity.CENTER);
			txtUnits.setTextColor(Color.WHITE);
			contentFrame.addView(txtUnits);

			// timer
			TextView txtTimer = new TextView(context);
			textLayoutParams = new FrameLayout.LayoutParams(
					(int) (660.0f * scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			textLayoutParams.setMargins((int) (250.0f * scale),
					(int) (380.0f * scale), 0, 0);
			txtTimer.setText(timeLeftText);
			txtTimer.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			txtTimer.setLayoutParams(textLayoutParams);
			txtTimer.setTextColor(Color.BLACK);
			// The timer starts at 55 units within 660 and is fitted to the initial text, so later
			// ticks reuse the size computed here.
			txtTimer.setTextSize(fitTextSize(timeLeftText, 55.0f * scale,
					660.0f * scale, true) / density);
			txtTimer.setGravity(Gravity.CENTER);
			txtTimer.setTextColor(Color.WHITE);
			txtTimer.setShadowLayer(3, -2, 2, Color.BLACK);
			contentFrame.addView(txtTimer);

			// update the timer
			Long seconds = offer.getRemainingSeconds();
			// Landscape uses LandscapeTimer, which rewrites the timer view every second and shows
			// its end message when time runs out.
			LandscapeTimer countdown = new LandscapeTimer(this,
					(seconds * 1000), txtTimer);
			countdown.start();

			// The close button
			Button closeButton = new Button(context);
			// The close tap area is 130 by 100 units at the top-left corner, wider than in
			// portrait.
			FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
					(int) (130.0f * scale), (int) (100.0f * scale));
			closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			closeLayoutParams.setMargins((int) (0.0f * scale),
					(int) (0.0f * scale), 0, 0);
			closeButton.setLayoutParams(closeLayoutParams);
			closeButton.setBackgroundResource(0);
			closeButton.setOnClickListener(new CloseClickListener(this));
			contentFrame.addView(closeButton);

			// The redeem button
			Button redeemButton = new Button(context);
			closeLayoutParams = new FrameLayout.LayoutParams(
					(int) (320.0f * scale), (int) (130.0f * scale));
			closeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The redeem tap area is 320 by 130 units at (580, 250), handled by
			// MarketClickListener.
			closeLayoutParams.setMargins((int) (580.0f * scale),
					(int) (250.0f * scale), 0, 0);
			redeemButton.setLayoutParams(closeLayoutParams);
			redeemButton.setBackgroundResource(0);
			redeemButton.setOnClickListener(new MarketClickListener(this));
			contentFrame.addView(redeemButton);

		}
		// Both containers wrap their content and are centred, so the banner appears in the middle
		// of the dim layer at its computed pixel size.
		FrameLayout.LayoutParams dimLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		dimLayoutParams.gravity = Gravity.CENTER;
		contentFrame.setLayoutParams(dimLayoutParams);

		// A view can have only one parent, so the outer layout is emptied before contentFrame is
		// added.
		outerLayout.removeAllViews();
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		ll.gravity = Gravity.CENTER;
		outerLayout.setLayoutParams(ll);
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.addView(contentFrame);
		// setContentView comes last, after every view is attached and after the window feature
		// request.
		setContentView(outerLayout);
	}

	@Override
	public final void onStop() {
		// Frees the template's pixel memory when the dialog stops. The field still holds the
		// recycled object, so nothing may draw it afterwards.
		if (bannerBitmap != null) {
			bannerBitmap.recycle();
		}
		// The dialog is dismissed whenever it stops.
		this.dismiss();
	}

	@Override
	public final void show() {
		super.show();
	}

}
