/*
 * Builds the URLs for the app's REST calls. The constructor picks a base address from the server
 * type held by the application object. Every other instance method appends a fixed path, often
 * with a query string, to that base and returns the result without any network access. Some take
 * caller-built query text, and some end with a parameter name whose value the caller must append.
 * The two static helpers do not use the base address and return fixed clock times on the current
 * day.
 */
package com.selsano.apps.danone_ssv_apps.util;

import android.app.Activity;

import com.selsano.apps.danone_ssv_apps.DanoneSSVApp;
import com.selsano.apps.danone_ssv_apps.ref.QuestionType;

import java.util.Calendar;
import java.util.Date;

public class RestUtil {
    private static final String TAG = RestUtil.class.toString();

    private static final String STAGING = "http://203.0.113.10:8080/";
    private static final String PRODUCTION = "http://api.example:8080/";
    private static final String DEVELOPMENT = "http://192.168.1.13:8080/kpi-web/";
    /**
     * Chosen once in the constructor and never reassigned afterward, and every URL builder starts
     * from it.
     */
    private String serverLink;

    /**
     * Only the exact strings Staging and Production are matched. Any other server type leaves
     * serverLink null, and string concatenation then makes every built URL begin with the text
     * null. A null server type throws NullPointerException at the first equals call.
     */
    public RestUtil(Activity activity){
        String serverType = DanoneSSVApp.getApplication(activity).getServerType();
        if (serverType.equals("Staging")){
            serverLink = STAGING;
        } else if (serverType.equals("Production")){
            serverLink = PRODUCTION;
        }
    }
    public String getServerLink(){
        return serverLink;
    }

    /**
     * valueOf accepts only exact QuestionType constant names, so OnRoute yields
     * rest/questions?type=OnRoute after the base, while onroute or an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public String getQuestionResponse(String qType) {
        QuestionType qt = QuestionType.valueOf(qType);
        return serverLink + "rest/questions?type=" + qt;
    }

    public String login() {
        return serverLink + "loginMobile";
    }

    public String logout() {
        return serverLink + "logoutMobile";
    }

    public String changePassword() {
        return serverLink + "changePassword";
    }

    /**
     * As in the other builders that take an id, the id is concatenated as it is, so a null id
     * produces presellerId=null in the URL.
     */
    public String checkMonthlyStat(Long id) {
        return serverLink + "rest/checkMonthlyStat?presellerId=" + id;
    }

    public String getRouteRidingInfo(Long id) {
        return serverLink + "rest/routeRidingInfo?id=" + id;
    }

    public String getMarketVisitInfo(Long id) {
        return serverLink + "rest/marketVisitInfo?id=" + id;
    }

    public String submitPreRouteAnswer() {
        return serverLink + "rest/preRouteAnswer";
    }

    public String submitPostRouteAnswer() {
        return serverLink + "rest/postRouteAnswer";
    }

    public String submitOnRouteAnswer() {
        return serverLink + "rest/onRouteAnswer";
    }

    public String submitOutletAnswer() {
        return serverLink + "rest/outletAnswer";
    }

    public String finishMarketVisit(){
        return serverLink + "rest/finishMarketVisit";
    }

    public String submitCoaching() {
        return serverLink + "rest/coaching";
    }
    public String submitCoachingSuperviosr() {
        return serverLink + "rest/coachingsupervisor/Index";
    }
    /**
     * The request text is appended after the question mark without encoding, so the caller must
     * pass an already encoded query, such as key=value pairs joined by ampersands.
     */
    public String getRepoportCoachingSPV(String request) {
        return serverLink + "rest/coachingsupervisor/Report?" + request;
    }

    public String submitKnowledge() {
        return serverLink + "rest/knowledge";
    }

    public String getNews() {
        return serverLink + "rest/news";
    }
    public String getRegions(){
        return serverLink + "rest/region";
    }

    public String getAreas(Long regionId){
        return serverLink + "rest/area?regionId="+regionId;
    }
    public String getDepos(Long areaId){
        return serverLink + "rest/depo?areaId="+areaId;
    }
    public String getSupervisors(Long depoId){
        return serverLink + "rest/supervisor?depoId="+depoId;
    }

    public String getSupervisorsAqua(Long depoId){
        return serverLink + "rest/supervisorAqua?depoId="+depoId;
    }

    public String getPresellers(Long superior){
        return serverLink + "rest/preseller?superior="+superior;
    }
    /**
     * Unlike the other request builders, this one adds no separator before request, so the text
     * must start with an ampersand: the request &spvId=5 gives
     * rest/evaluation?type=onRoute&spvId=5.
     */
    public String getMapRouteRidings(String request){
        return serverLink + "rest/evaluation?type=onRoute" + request;
    }
    public String getMapMarketVisits(String request){
        return serverLink + "rest/evaluation?type=outletSurvey" + request;
    }
    public String getReportResult(String request){
        return serverLink + "rest/reportResult?"+request;
    }
    public String getKnowledgeReport(String request){
        return serverLink + "rest/knowledgetest/knowledgeSummary?"+request;
    }
    public String getSurveyInfo(String request) {
        return serverLink + "rest/surveyInfo?"+request;
    }

    /**
     * The values are joined without URL encoding, so the dates must not contain spaces, ampersands
     * or other characters that need escaping.
     */
    public String getSurveyInfoSpv(Long spvId, String startDate, String endDate) {
        return serverLink + "rest/surveyInfo?spvId=" + spvId + "&startDate=" + startDate + "&endDate=" + endDate;
    }

    public String getSurveyInfoSpvAqua(Long spvAquaId, String startDate, String endDate) {
        return serverLink + "rest/surveyInfo?spvAquaId=" + spvAquaId + "&startDate=" + startDate + "&endDate=" + endDate;
    }

    public String getCoachings(String request){
        return serverLink + "rest/coaching?"+request;
    }

    public String getUpdateVersion(){
        return serverLink + "rest/AndroidVersion";
    }

    public String myProfile(){
        return serverLink + "rest/profileDetail";
    }

    public String updateProfile(){
        return serverLink + "rest/updateProfile";
    }

    public String resetPassword() {
        return serverLink + "forgotPasswordMobile";
    }

    public String getTimeServer(){
        return serverLink + "rest/serverDate";
    }

    public String getModuleKnowledge(){
        return serverLink + "rest/knowledgetest/module";
    }

    /**
     * Ends with module= and no value, so the caller appends the module identifier to the returned
     * string.
     */
    public String getExamQustion(){
        return serverLink + "rest/knowledgetest/exam?module=";
    }

    public String submitTest(){
        return serverLink + "rest/knowledgetest/answer";
    }

    public String resultTestMonthly(){
        return serverLink + "rest/knowledgetest/resultTestMonthly";
    }

    public String updateTokenFirebase(){
        return serverLink + "rest/ResetTokenFirebase";
    }

    /**
     * Setting AM_PM to AM and the twelve-hour HOUR field to 8, then zeroing the smaller fields,
     * resolves to 08:00:00.000 on the current day in the default time zone. Called at 14:37, it
     * still returns that same day at 08:00.
     */
    public static Date getRestrictionStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * PM with HOUR 6 resolves to 18:00:00.000 on the current day, so this method and
     * getRestrictionStartTime bound a ten-hour span on the same date.
     */
    public static Date getRestrictionEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.PM);
        calendar.set(Calendar.HOUR, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public String morningBriefing(){
        return serverLink + "rest/morningbriefing/submit";
    }

    public String eveningBriefing(){
        return serverLink + "rest/eveningbriefing/submit";
    }

    public String wallboardMonitoring(){
        return serverLink + "rest/wallmonitoring/submit";
    }

    public String workingPlanSupervisorSubmit(){
        return serverLink + "rest/workplan/supervisor/add";
    }

    public String workingPlanSupervisorUpdate(){
        return serverLink + "rest/workplan/supervisor/Update";
    }

    public String workingPlanSuperVisorList(){
        return serverLink + "rest/workplan/supervisor/list";
    }
    /**
     * Like workingPlanManagerDetail, it ends with id=, so the caller must append the workplan id.
     */
    public String workingPlanSupervisorDetail(){
        return serverLink + "rest/workplan/supervisor/detail?id=";
    }

    public String workingPlanDepoManager(){
        return serverLink + "rest/workplan/manager/list";
    }

    public String workingPlanManagerDetail(){
        return serverLink + "rest/workplan/manager/detail?id=";
    }

    public String workingPlanManagerApprove(){
        return serverLink + "rest/workplan/manager/Approve";
    }

    public String workingPlanManagerReject(){
        return serverLink + "rest/workplan/manager/Reject";
    }

    public String gesitDepoReport(String request){
        return serverLink + "rest/gesitdepo/GesitDepoReport?"+request;
    }

    public String gesitDepoReportActivity(String request){
        return serverLink + "rest/gesitdepo/ActivitiesReport?"+request;
    }

    public String gesitDepoReportEveningBriefing(String request){
        return serverLink + "rest/eveningbriefing/detail?"+request;
    }

    public String gesitDepoReportMorningBriefing(String request){
        return serverLink + "rest/morningbriefing/detail?"+request;
    }

    public String gesitDepoReportWallboardMonitoring(String request){
        return serverLink + "rest/wallmonitoring/detail?"+request;
    }

    /**
     * The split literals join into rest/coachingsupervisor/Statistic, followed by startDate= with
     * the start value and &endDate= with the end value, and neither value is encoded.
     */
    public String getSurveyInfoSupervisor(String startDate, String endDate) {
        return serverLink + "rest/coaching"+"supervisor"+"/Statistic?"+"startDate="+startDate+"&endDate="+endDate;
    }

    public String getWorkingPlanSummary(String params){
        return serverLink + "rest/workplan/report/summaryActivity?" + params;
    }

    public String getworkingPlanPreseller() {
        return serverLink + "rest/workplan/supervisor/preseller";
    }

    public String getWorkingPlanReportDetail(String params) {
        return serverLink + "rest/workplan/report/detail?" + params;
    }

    public String getWorkplanActivity(String params){
        return serverLink + "rest/workplan/supervisor/GetWorkingPlanPreseller?"+params;
    }
    public String getDailyAchievementList(){return serverLink +"rest/dailyachievement/list";}

    public String submitDailyAchiement() {
        return serverLink + "rest/dailyachievement/submit";
    }

    /**
     * The id arrives as a String and is appended unchanged, so it must already be a valid query
     * value.
     */
    public String getRouteRidingSPVCheck(String id) {
        return serverLink + "rest/checkactivity/routeRidingBySameSpv?presellerId="+id;
    }

    public String getMarketVisitSPVCheck(String id) {
        return serverLink + "rest/checkactivity/marketVisitBySameSpv?presellerId="+id;
    }
}
