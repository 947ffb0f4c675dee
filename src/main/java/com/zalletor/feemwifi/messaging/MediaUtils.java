/*
 * Static helpers for an Android messaging app. They turn drawables into bitmaps, decode images
 * scaled down toward a requested size and rotated by their EXIF orientation, and make contact
 * avatars that are cached as PNG files named by an MD5 hex of the contact id. getCachedAvatar ties
 * these together: it uses decodeSampledFile for stored images, and createAvatarBitmap with
 * toBitmap for new ones. The other methods format durations and byte counts, read storage sizes
 * through StatFs, build display names from contact records, test dotted IPv4 text and check a
 * trial against launch count and time since install. The only shared state is the lazily compiled
 * IP_PATTERN.
 */
package com.zalletor.feemwifi.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import com.colorlib.core.avatar.palette.StringColors;
import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.regex.Pattern;

public final class MediaUtils {

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size, so it must report a positive width and height, which
	 * Bitmap.createBitmap requires.
	 */
	public static Bitmap toBitmap(Drawable drawable) {

        Bitmap bitmap ;
        if ( drawable instanceof BitmapDrawable ) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
        	bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
        	Canvas canvas = new Canvas( bitmap );
        	// The bounds must match the canvas, otherwise the drawable paints within whatever
        	// bounds it last had.
        	drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
        	drawable.draw( canvas );
        }

        return bitmap;
  }

	/**
	 * Tints the first layer of the avatar_template layer list with a colour picked from the given
	 * string, then renders the whole list. Layer 0 must be a GradientDrawable or the cast throws.
	 * getCachedAvatar passes an MD5 hex here, so the colour follows the hash rather than the raw
	 * id.
	 */
	public static Bitmap createAvatarBitmap( String uid) {

		LayerDrawable avatarDrawable = (LayerDrawable) FeemApp.getInstance().getResources().getDrawable(R.drawable.avatar_template);
		GradientDrawable drawable = (GradientDrawable)avatarDrawable.getDrawable(0);
		drawable.setColor(StringColors.colorFor(uid));
		return toBitmap(avatarDrawable);
	}

	/**
	 * Picks a decode divisor from bounds read by an earlier inJustDecodeBounds pass. It takes the
	 * smaller of the rounded height and width ratios, so neither side drops far below the request.
	 * Example: 4000x3000 asked for 96x96 gives round(31.25)=31 and round(41.67)=42, so 31. An
	 * image no larger than the request keeps 1. BitmapFactory itself rounds the divisor down to a
	 * power of two.
	 */
	private static int calculateInSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int heightRatio = Math.round( (float)height / (float) reqHeight);
	        final int widthRatio = Math.round( (float)width / (float) reqWidth);

	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}

	public static Bitmap decodeSampledFile(File file, int wantedWidth, int wantedHeight) {

	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass fills only outWidth and outHeight without allocating pixels, which gives
	    // calculateInSampleSize its input.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile( file.getAbsolutePath(), options);

	    options.inSampleSize = calculateInSampleSize( options, wantedWidth, wantedHeight );
	    // This must be cleared before the second decode, or no bitmap is returned.
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() , options);

	    try {
	    	// A missing orientation tag reads as ORIENTATION_NORMAL, which leaves the bitmap as
	    	// decoded.
	    	ExifInterface ei = new ExifInterface(file.getAbsolutePath());
	    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

	    switch(orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	Matrix matrix = new Matrix();
	        	matrix.postRotate(90);
	            // Each rotation builds a new filtered bitmap from the full source. If the decode
	            // returned null, bitmap.getWidth throws here, the catch below absorbs it, and null
	            // is returned.
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	Matrix matrix2 = new Matrix();
	        	matrix2.postRotate(180);
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	Matrix matrix3 = new Matrix();
	        	matrix3.postRotate(270);
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix3, true);
	            break;
	        case ExifInterface.ORIENTATION_NORMAL:
	        default:
	            break;
	    }
	    } catch (Exception e) { // keep the bitmap as decoded
		}

	    return bitmap;
	}

	/**
	 * Uses the same two-pass downscale as decodeSampledFile, with a fixed 96x96 target and no EXIF
	 * rotation.
	 */
	public static Bitmap decodeSampledDescriptor(FileDescriptor descriptor) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFileDescriptor(descriptor, null, options );

	    options.inSampleSize = calculateInSampleSize( options, 96, 96 );
	    options.inJustDecodeBounds = false;

	    return BitmapFactory.decodeFileDescriptor(descriptor, null, options );
	}

	public static Bitmap decodeSampledResource(int id) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(FeemApp.getInstance().getResources(), id, options );

	    options.inSampleSize = calculateInSampleSize( options, 96, 96 );
	    options.inJustDecodeBounds = false;

	    return BitmapFactory.decodeResource(FeemApp.getInstance().getResources(), id, options );
	}

	/**
	 * Takes a duration in seconds and picks the detail by size, using integer division. Under 120
	 * it prints plain seconds (90 gives 90s). Under 7200 it prints minutes and seconds (600 gives
	 * 10m 0s). Under 172800 it prints hours, minutes and seconds (10000 gives 2h 46m 40s).
	 * Otherwise it prints days, hours and minutes.
	 */
	public static String formatDuration(long duration) {

		long days = (long) Math.floor(duration / (60 * 60 * 24));
		long hours = (long) Math.floor((duration % (60 * 60 * 24)) / (60 * 60));
		long mins = (long) Math.floor((duration % (60 * 60)) / 60);
		long secs = duration % 60;

		return
			duration < 1 * 60 * 2 ? duration + "s" :
			duration < 1 * 60 * 60 * 2 ? mins + "m " + secs + "s" :
			duration < 1 * 60 * 60 * 24 * 2 ? hours + "h " + mins + "m " + secs + "s" :
			days + "d " + hours + "h" + mins + "m";
	}

	public static String formatByteCount (long bytes) {
	    if (bytes < 1000) return bytes + " B";
	    // The exponent is the integer part of log base 1000, and it picks the prefix from kMGTPE.
	    // Example: 1500 gives exp 1, prefix k, so 1.5 kB. Long.MAX_VALUE reaches exp 6, the prefix
	    // E. The format uses the default locale, so the decimal mark may be a comma.
	    int exp = (int) (Math.log(bytes) / Math.log(1000));
	    String pre = "" + ("kMGTPE").charAt(exp-1);
	    return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
	}

	public static String getFileExtension(String file) {

		// Returns the text after the last dot, lower-cased. With no dot, lastIndexOf gives -1 and
		// the whole name comes back, so README gives readme, while Photo.JPG gives jpg.
		String ext = file.substring(file.lastIndexOf('.') + 1);
		return  (ext == null ? "" : ext).toLowerCase();
	}

	public static boolean isTrialExpired() {

		if ("lite".equalsIgnoreCase("lite")) {
			// The 3-day limit, 259,200,000 ms, is computed in int arithmetic and fits without
			// overflow.
			long timeVal = Calendar.getInstance().getTimeInMillis() - AppSettings.getInstance().getInstallationDate().getTimeInMillis();

			if (timeVal < 0 || AppSettings.getInstance().getLaunchCount() > 5 && timeVal > 1000 * 60 * 60 * 24 * 3) {
				// Trial period expired - clock is before the install date; or launch count is >5 and more than 72 hours have elapsed
				return true;
			}
		}

		return false;
	}


	// fetch avatar from cache or generate
	static public Bitmap getCachedAvatar(String contactId) {

		Bitmap avatarBitmap = null;

		// The device's own id, compared ignoring case, skips the cache and decodes the user's
		// chosen avatar file at 96x96.
		if(contactId.equalsIgnoreCase(AppSettings.getInstance().getDeviceId())) {
			avatarBitmap = decodeSampledFile(new File(AppSettings.getInstance().getAvatarFile().getAbsolutePath()), 96, 96);
			return avatarBitmap;
		}

		File cacheRoot = DeviceInfo.getCacheDir();
		// Hashing gives a fixed-length file key of 32 lowercase hex characters. The same hash
		// seeds the avatar colour below.
		contactId = md5Hex( contactId );
		String fileName = "avatar_" + contactId + ".png";
		File ff = new File(cacheRoot, fileName);

		// Avatar generation
		if( ff.exists() ) {
			avatarBitmap = decodeSampledFile( ff, 96, 96 );

		} else if( !ff.exists()) {
			avatarBitmap = createAvatarBitmap( contactId ); // returns 'bigger' bitmap -  no need to decodeSampledResource on it

			try {
				FileOutputStream fo = new FileOutputStream(ff);
				// PNG is lossless, so the quality argument is ignored. Write failures are only
				// printed, and the generated bitmap is still returned.
				avatarBitmap.compress(Bitmap.CompressFormat.PNG, 00, fo);
				fo.close();
			} catch (FileNotFoundException e1) { e1.printStackTrace();
			} catch (IOException e) { e.printStackTrace();
			} finally {
			}
		}

		return avatarBitmap;
	}

	public static long getHeapBudget() {
		// Half of the free heap, capped at 10,000,000 bytes. 30,000,000 free gives 15,000,000,
		// which the cap cuts to 10,000,000, while 8,000,000 free gives 4,000,000.
		return Math.min((long)(Runtime.getRuntime().freeMemory() * 0.5f), 10000000);
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * Hex-encoded MD5 digest of the string's UTF-8 bytes.
	 * @param source
	 * @return
	 */
	public static String md5Hex (String source) {

		byte[] ba = null;
		if(source != null)
			ba = source.getBytes(Charsets.UTF_8);

		// The 16-byte digest becomes 32 lowercase hex characters.
		char[] hex = Hex.encodeHex(DigestUtils.getDigest("MD5").digest(ba));
		return new String(hex);
	}

	/**
	 * Writes the numeric address text into InetAddress's private hostName field by reflection, so
	 * later host-name reads on this object find that text. On any failure it logs and returns the
	 * same object unchanged.
	 */
	public static InetAddress injectHostName(InetAddress address) {

		String ip = "";
		try {
			ip = address.getHostAddress();

			Field addressField;
			addressField = InetAddress.class.getDeclaredField("hostName");
			addressField.setAccessible(true);
			addressField.set(address, ip);
		} catch (Exception e) {
			Log.e("writer", "failed injecting hostName for InetAddress: " + ip + ": " + e);
		}
		return address;
	}

	/**
	 * The own device id returns the user's alias. Other ids read name and status from the contacts
	 * store, and any status other than active (ignoring case) prefixes the name with [ X ].
	 */
	public static String getDisplayName(String contactId) {

		if(contactId.equalsIgnoreCase(AppSettings.getInstance().getDeviceId())) {
			return AppSettings.getInstance().getUserAlias();
		}

		String alias = DataStore.get("contacts", contactId, "name");
		String status =  DataStore.get("contacts", contactId, "status");
		if(! status.equalsIgnoreCase("active")) {
			alias = "[ X ] " + alias;
		}

		return alias;

	}

	/**
	 * Compiled on first use by isIpAddress and reused afterwards.
	 */
	static Pattern IP_PATTERN = null;

	public static boolean isIpAddress(String host) {
		if(IP_PATTERN == null) {
			IP_PATTERN = Pattern.compile(
				"^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
				"){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
		}

		return IP_PATTERN.matcher(host).matches();
	}

	// Return amount of available storage
	public static long getAvailableStorage(String rootDir) {

		// StatFs has byte-based calls from API 18. Older releases multiply the block count by the
		// block size after widening to long, so large volumes don't overflow int. Any failure,
		// such as a bad path, yields 0.
		long bytes = 0;
		try {
			StatFs stat = new StatFs(rootDir);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				bytes = stat.getAvailableBytes();
			else
				bytes = (long)stat.getAvailableBlocks() * stat.getBlockSize();
		} catch(Exception e) { }

		return bytes;
	}

	// Return amount of total storage capacity
	public static long getTotalStorage(String rootDir) {

		// Does the same computation over total blocks, but with no try, so StatFs exceptions reach
		// the caller.
		long bytes = 0;
		StatFs stat = new StatFs(rootDir);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			bytes = stat.getTotalBytes();
		else
			bytes = (long)stat.getBlockCount() * stat.getBlockSize();

		return bytes;
	}
}
