/*
 * Describes one image by path, thumbnail, extension, description and size, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the six strings in a fixed
 * order, and CREATOR reads them back in that same order into a new instance.
 */
package com.jalretix;

import android.os.Parcel;
import android.os.Parcelable;

import com.library.mode.BaseMode;

public class ImageListMode extends BaseMode implements Parcelable {
	public String path;
	public String thumb;
	/**
	 * New instances start with .png, but a parcel round trip replaces it with whatever was
	 * written, null included.
	 */
	public String ext = ".png";
	public String desc;
	/**
	 * Width and height are strings, so callers must parse them before doing arithmetic.
	 */
	public String width;
	public String height;

	public ImageListMode() {
	}
	public ImageListMode(String path) {
		this.path = path;
	}

	public static final Parcelable.Creator<ImageListMode> CREATOR = new Creator<ImageListMode>() {
		public ImageListMode[] newArray(int size) {
			return new ImageListMode[size];
		}

		// Reads must follow writeToParcel's order exactly; swapping two lines would, for example,
		// put the thumb string into path.
		public ImageListMode createFromParcel(Parcel in) {
			ImageListMode image = new ImageListMode();
			image.path = in.readString();
			image.thumb = in.readString();
			image.ext = in.readString();
			image.desc = in.readString();
			image.width = in.readString();
			image.height = in.readString();
			return image;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(path);
		dest.writeString(thumb);
		dest.writeString(ext);
		dest.writeString(desc);
		dest.writeString(width);
		dest.writeString(height);
	}
}
