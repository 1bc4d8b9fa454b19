/*
 * Reads every image row from the external MediaStore, newest _ID first, and groups the rows by
 * bucket into VPhotoGroup objects. Callers can keep only certain file extensions and can sort
 * groups by name. Without sorting, groups appear in the order their first photo is met. Photos
 * within a group keep the query's descending _ID order.
 */
package org.prilarex.mobile.data.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VPhotoUtil {

	public static ArrayList<VPhotoGroup> getAllPhoto(Context context){
		return getAllPhoto(context, false, null);
	}

	public static ArrayList<VPhotoGroup> getAllPhoto(Context context, ArrayList<String> lsExtension){
		return getAllPhoto(context, false, lsExtension);
	}

	public static ArrayList<VPhotoGroup> getAllPhoto(Context context, boolean bSortByGroupName, ArrayList<String> lsExtension){
		ArrayList<VPhotoGroup> result = new ArrayList<VPhotoGroup>();
		String columns[] = new String[] { 
				Media.BUCKET_ID,
				Media.BUCKET_DISPLAY_NAME,
				Media._ID,
				Media.DISPLAY_NAME, 
				Media.DATA 
		};
		Uri photoUri = Media.EXTERNAL_CONTENT_URI;
		// A null cursor yields an empty list.
		Cursor cursor = context.getContentResolver().query(photoUri, columns, null, null, Media._ID + " DESC" );
		if (cursor == null)
			return result;
		while (cursor.moveToNext()) {
			// Column indexes 0 to 4 follow the order of the columns array.
			String sGroupId = cursor.getString(0);
			String sGroupName = cursor.getString(1);
			String sPhotoId = cursor.getString(2);
			String sDisplayName = cursor.getString(3);
			String sData = cursor.getString(4);

			String sExtension = getExtensions(sData);
			boolean bAdd = true;
			// A null list means no filtering; otherwise the extension must match an entry exactly,
			// so "jpg" does not match "JPG".
			if (lsExtension != null) {
				if(!lsExtension.contains(sExtension))
					bAdd = false;
			}
			if(bAdd){
				VPhoto photo = new VPhoto(sPhotoId, sDisplayName, sData);
				// The new group only probes the list: equality by bucket id lets contains and
				// indexOf return the existing group, which then receives the photo.
				VPhotoGroup group = new VPhotoGroup(sGroupId, sGroupName);
				if(!result.contains(group)){
					result.add(group);
				} else {
					group =  result.get(result.indexOf(group));
				}
				group.getPhotos().add(photo);
			}
		}
		cursor.close();
		
		if(bSortByGroupName){
			// descending by group name
			Collections.sort(result, new Comparator<VPhotoGroup>() {
				@Override
				public int compare(VPhotoGroup lhs, VPhotoGroup rhs) {
					// Inverts compareTo: "Camera" versus "Screenshots" compares negative, so this
					// returns 1 and Screenshots sorts first.
					int nResult = lhs.getName().compareTo(rhs.getName());
					if(nResult == 0)
						return 0;
					else if(nResult > 0)
						return -1;
					else
						return 1;
				}
			});
		}
		
		return result;
	}

	private static String getExtensions(String sFilePath) {
		// Returns the text after the last dot: "/a/b.png" gives "png", while a path with no dot,
		// or one ending in a dot such as "/a/b.", gives the empty string.
		int nIndex = sFilePath.lastIndexOf('.');
		return ((nIndex == -1) ? "" : ((nIndex == sFilePath.length() - 1) ? "" 
				: sFilePath.substring(nIndex + 1, sFilePath.length())));
	}
}
