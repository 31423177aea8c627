/*
 * Parcelable course entry of three strings, written and read back in the fixed order mOpenId,
 * mClassName, mImgUrl.
 */
package com.solvito.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePublicCourse implements Parcelable{
	
	public String mOpenId;
	public String mClassName;
	public String mImgUrl;
	
	public static final Creator<BasePublicCourse> CREATOR = new Creator<BasePublicCourse>() {

		@Override
		public BasePublicCourse[] newArray(int size) {
			return new BasePublicCourse[size];
		}

		@Override
		public BasePublicCourse createFromParcel(Parcel source) {
			// Reads strings in the same order writeToParcel wrote them; reordering either side
			// would shift values into the wrong fields.
			BasePublicCourse mPublicCourse = new BasePublicCourse(); 
			mPublicCourse.mOpenId = source.readString();
			mPublicCourse.mClassName = source.readString();
			mPublicCourse.mImgUrl = source.readString();
			return mPublicCourse;
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mOpenId);
        dest.writeString(mClassName);
        dest.writeString(mImgUrl);
	}
	

}
