/*
 * Class entry built on BaseKaoshi, whose identity for equality and hashing is ClassID alone.
 */
package com.solvito.model;

/**
 * 班级Model
 *
 */
public class KaoshiClass extends BaseKaoshi {
	public int ClassID;// 班级ID
	public String ClassName;// 班级名称
	public int IsWangXiao;// 是否有网校
	public int Type;// "BanjiType":1,//班级类型0：面授 1：网络,

	public boolean mSelected = false;

	public String shortName;

	public String KemuId;
	public String KemuName;

	public String ProvinceId;
	public String ProvinceName;

	// 模考大赛ID
	public String MokaoID;

	@Override
	public String toString() {
		return "ClassID = " + ClassID + ", ClassName = " + ClassName
				+ ", IsWangXiao = " + IsWangXiao + ", Type = " + Type
				+ ", shortName = " + shortName + ", KemuId=" + KemuId
				+ ", KemuName=" + KemuName + ", ProvinceId=" + ProvinceId
				+ ", ProvinceName=" + ProvinceName;
	}

	@Override
	public boolean equals(Object o) {
		boolean b;
		// Anything not a KaoshiClass, null included, is unequal, since instanceof fails on null.
		if (!(o instanceof KaoshiClass)) {
			b = false;
		} else {
			KaoshiClass calss = (KaoshiClass) o;
			if (calss.ClassID == ClassID) {
				b = true;
			} else {
				// BaseKaoshi does not override equals, so this is Object identity and yields false
				// here, since one instance cannot hold two ClassIDs.
				b = super.equals(o);
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		// Matches equals: two objects with ClassID 5 are equal and both hash to 5, whatever their
		// names.
		return ClassID;
	}
}
