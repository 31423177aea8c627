/*
 * Parses a my-courses response into course records and, for each course, its list of subjects.
 * parseCourse appends each course to courseList and adds a matching subject list to the returned
 * list. On a fresh parser, index i of the result therefore belongs to getCourseList().get(i).
 * courseList is never cleared, so a second call on the same instance appends after the first
 * call's courses and breaks that index match. isSucceed, getState and getErrorMsg report on the
 * last call that reached the S check.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.MyNetSchoolCourse;
import com.solvito.model.MyNetSchoolKemu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetSchoolCourseParser {
    private static final String TAG = NetSchoolCourseParser.class.getSimpleName();

    private String mUserName;
    private boolean isSucceed;
    private String mErrorMsg;
    //我的课程列表
    private List<MyNetSchoolCourse> courseList = new ArrayList<>();

    public NetSchoolCourseParser(String userName) {
        this.mUserName = userName;
    }

    /**
     * Holds UserState from the last successful response; 0 until then.
     */
    private int mState;

    /**
     * 获取我的课程列表
     */
    public List<MyNetSchoolCourse> getCourseList() {
        return courseList;
    }

    public int getState() {
        return mState;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Returns null for empty input, for a response whose S is not "1", and for any exception. In
     * the exception case, courses already appended to courseList stay there.
     */
    public List<List<MyNetSchoolKemu>> parseCourse(String jsonString, int type) {
        List<List<MyNetSchoolKemu>> banjiList = null;
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonString).getJSONObject("GetMyCourseListResult");
            isSucceed = "1".equals(obj.optString("S"));
            if (isSucceed) {
                banjiList = new ArrayList<>();
                JSONArray courseArray = obj.getJSONArray("CourseList");
                if (courseArray != null) {
                    for (int i = 0; i < courseArray.length(); i++) {
                        JSONObject courseObj = courseArray.getJSONObject(i);
                        MyNetSchoolCourse course = new MyNetSchoolCourse();
                        course.courseId = courseObj.optString("ProductID");
                        course.courseName = courseObj.optString("ProductName");
                        course.courseType = courseObj.optString("ProductType");
                        course.teacher = courseObj.optString("Teacher");
                        course.keshi = courseObj.optString("Keshi");
                        course.jindu = courseObj.optString("Jindu");
                        course.lastStudyTime = courseObj.optString("LastStudyTime");
                        // The user name comes from the constructor, not from the response.
                        course.userName = mUserName;
                        courseList.add(course);

                        // getJSONArray throws when KemuList is missing, which sends control to the
                        // catch and makes the whole call return null.
                        JSONArray kemuArray = courseObj.getJSONArray("KemuList");
                        List<MyNetSchoolKemu> list = new ArrayList<>();

                        if (kemuArray != null) {
                            for (int j = 0; j < kemuArray.length(); j++) {
                                JSONObject kemuObj = kemuArray.getJSONObject(j);
                                MyNetSchoolKemu kemu = new MyNetSchoolKemu();
                                // Subjects copy the parent course's ID and type so they can be
                                // used without the course object; type is fixed at 1 for every
                                // subject parsed here.
                                kemu.courseId = course.courseId;
                                kemu.courseType = course.courseType;
                                kemu.kemuId = kemuObj.optString("KemuID");
                                kemu.kemuName = kemuObj.optString("KemuName");
                                kemu.teacher = kemuObj.optString("Teacher");
                                kemu.keshi = kemuObj.optString("Keshi");
                                kemu.jindu = kemuObj.optString("Jindu");
                                kemu.type = 1;
                                list.add(kemu);
                            }
                        }
                        // Added even when empty, so there is one subject list per course.
                        banjiList.add(list);
                    }
                }
                // Read only after all courses parse, so an exception in the loop leaves mState at
                // its previous value.
                mState = obj.optInt("UserState");
            } else {
                mErrorMsg = obj.optString("Msg");
                obj.optString("ErrorCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
            banjiList = null;
        }
        return banjiList;
    }
}
