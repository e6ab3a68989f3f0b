package com.lanmedex.alawaelschool.Adapter;

/**
 * Server addresses for the school app. Every endpoint and upload folder below is built by
 * appending a relative path to FOLLOW_APP, so changing FOLLOW_APP moves all of them together.
 */
public interface RequestURL {
    /**
     * مجلد رئيسي
     */
    String COM_LINK = "https://vendor.example/";
    /**
     * مجلد ملفات برنامج المدرسة
     */
    String FOLLOW_APP = "https://api.example/";
    /**
     * معالجة طلب
     */
    String GET_REQ = FOLLOW_APP+"API/GetRequest.php";
    /**
     * لإضافة و تعديل regId
     */
    String SET_REG_ID = FOLLOW_APP+"API/SetRegID.php";
    /***
     * عرض رسالة
     */
    String SEEN = FOLLOW_APP+"API/Seen.php";
    /**
     * تسجيل دخول
     */
    String LOG_IN = FOLLOW_APP+"API/Login.php";

    /**
     * معالج الدردشة
     */
    String CHAT = FOLLOW_APP+"API/Chat.php";

    /**
     * معالج التصويت
     */
    String VOTING = FOLLOW_APP+"API/Voting.php";

    /**
     * رابط صور الاختبار
     */
    String PHOTO_IMG_TEST = FOLLOW_APP + "Uploads/Test/";
    /**
     * رابط صور الشكاوى و ارسال الشكوى
     */
    String PHOTO_IMG_MASSAGE = FOLLOW_APP + "Uploads/Private_MSG/";
    /**
     * رابط صور الأخبار
     */
    String PHOTO_IMG_NEWS= FOLLOW_APP + "Uploads/News/";
    /**
     * رابط صور الملاحظات
     */
    String PHOTO_IMG_NOTE = FOLLOW_APP + "Uploads/Note/";
    /**
     * رابط صور التوصيات
     */
    String PHOTO_IMG_ADVICE = FOLLOW_APP + "Uploads/Advice/";
}
