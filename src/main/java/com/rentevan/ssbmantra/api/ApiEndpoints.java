/*
 * Builds the backend URLs by prefixing BASE_URL and filling ids, paging values and flags into the
 * path and query string. It also hands out the fixed platform token that goes with every request.
 */
package com.rentevan.ssbmantra.api;

public class ApiEndpoints {

    // A setting read once: runs and tests point it at the local replacement server.
    private static String BASE_URL = System.getProperty("ssbmantra.baseUrl", "http://qa-backend.example");

    /**
     * Returned unchanged by getPlatformToken and sent by AuthHeaders as the platformToken header
     * on every request.
     */
    private static String PLATFORM_TOKEN = "aGFyaW9tcmF0aGVlOEBnbWFpbC5jb20=";

    public static String getPlatformToken() {
        return PLATFORM_TOKEN;
    }

    /**
     * For example, category 7 with page size 10 and page 2 gives BASE_URL followed by
     * /api/questionsByCategory/7?pageSize=10&pageNumber=2.
     */
    public static String categoryQuestionsUrl(int categoryId, int pageSize, int pageNumber) {
        return String.format(
                BASE_URL + "/api/questionsByCategory/%d?pageSize=%d&pageNumber=%d",
                categoryId,
                pageSize,
                pageNumber
        );
    }

    /**
     * Booleans format through %s as true or false, so a selected expert flag gives
     * expertAnswer=true.
     */
    public static String answersByQuestionUrl(int qid, int pageSize, int pageNumber, int categoryId, boolean expertSelected) {
        return String.format(
                BASE_URL + "/api/answersByQuestion/%d?pageSize=%d&pageNumber=%d&categoryId=%d&expertAnswer=%s",
                qid,
                pageSize,
                pageNumber,
                categoryId,
                expertSelected
        );
    }

    public static String secureAnswerFeedbackUrl(int answerId, String operation) {
        return String.format(
                "%s/api/secure/answer/%d/feedback?operation=%s",
                BASE_URL,
                answerId,
                operation
        );
    }

    /**
     * The path text sits between post and Answer, so a path of Text yields
     * /api/secure/postTextAnswer, with the question id and both flags in the query.
     */
    public static String postAnswerUrl(String path, int qid, boolean isAnonymous, boolean isApproved) {
        return String.format(
                "%s/api/secure/post%sAnswer?questionId=%d&isAnonymous=%s&isApproved=%s",
                BASE_URL,
                path,
                qid,
                isAnonymous,
                isApproved
        );
    }

    public static String facebookLoginUrl() {
        return BASE_URL + "/api/auth/facebookLogin";
    }

    public static String secureQuestionFeedbackUrl(int questionId, String operation) {
        return String.format(
                "%s/api/secure/question/%d/feedback?operation=%s",
                BASE_URL,
                questionId,
                operation
        );
    }
}
