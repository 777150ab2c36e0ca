/*
 * Reads every image row from the external MediaStore and groups the rows into albums by bucket id,
 * caching the result in a shared instance. A caller runs init once with a Context, then
 * getImagesBucketList. The static thumbnail method decodes a reduced bitmap for any path.
 */
package com.zaltatra.msg.imageselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device images from the MediaStore, grouped by bucket (album).
 */
public class ImAlbumHelper {
	private static ImAlbumHelper instance;
	private ContentResolver resolver;
	private List<ImImageBucket> buckets;

	/**
	 * Lazily creates one shared instance, so the resolver and the cached list outlive any single
	 * screen.
	 */
	public static ImAlbumHelper getHelper() {
		if (instance == null) instance = new ImAlbumHelper();
		return instance;
	}

	/**
	 * Must run before getImagesBucketList, which queries through this resolver; later calls keep
	 * the first resolver.
	 */
	public void init(Context context) {
		if (resolver == null) resolver = context.getContentResolver();
	}

	/**
	 * @param refresh true re-reads the MediaStore, false reuses the list read before
	 */
	public List<ImImageBucket> getImagesBucketList(boolean refresh) {
		// Returns the earlier list unchanged unless a refresh is asked for, even if new images
		// have been added since.
		if (buckets != null && !refresh) return buckets;
		// Insertion order is kept, so with rows sorted newest first, the album holding the newest
		// image comes first.
		Map<String, ImImageBucket> map = new LinkedHashMap<String, ImImageBucket>();
		Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the map empty, so an empty list is cached and returned.
		if (c != null) {
			while (c.moveToNext()) {
				// Column indexes follow the projection order: 0 id, 1 file path, 2 bucket id, 3
				// bucket name.
				String bucketId = c.getString(2);
				ImImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImImageBucket();
					bucket.bucketName = c.getString(3);
					bucket.imageList = new ArrayList<ImImageItem>();
					map.put(bucketId, bucket);
				}
				ImImageItem item = new ImImageItem();
				item.imageId = c.getString(0);
				item.imagePath = c.getString(1);
				bucket.imageList.add(item);
				// The count is kept beside the list and equals its size only because both are
				// updated together here.
				bucket.count++;
			}
			c.close();
		}
		buckets = new ArrayList<ImImageBucket>(map.values());
		return buckets;
	}

	/** A small bitmap of the image at path (about 200px), or null. */
	public static Bitmap thumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= 200 && opts.outHeight / (sample * 2) >= 200) sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
