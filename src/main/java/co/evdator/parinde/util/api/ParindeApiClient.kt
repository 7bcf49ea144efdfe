/*
 * Declares the Retrofit service for the app's backend and the helpers that build clients and
 * request parts for it. Every request is a POST to one of five paths (profile, social, chat, CME,
 * quiz), and an "action" field naming the operation, taken from the companion's constants, decides
 * what the server does. Callers turn plain strings and files into multipart parts with the
 * companion helpers, then call a method on a client from create or getInstance. The two factories
 * differ: only create adds the RxJava2 adapter that the Observable methods need.
 */
package co.evdator.parinde.util.api

import android.content.Context

import co.evdator.parinde.util.api.Pojo.AddPostResponse
import co.evdator.parinde.util.api.Pojo.CMECommentResponse
import co.evdator.parinde.util.api.Pojo.CMECourseResponse
import co.evdator.parinde.util.api.Pojo.CMEQuestionResponse
import co.evdator.parinde.util.api.Pojo.CMETopicLikeResponse
import co.evdator.parinde.util.api.Pojo.CMETopicResponse
import co.evdator.parinde.util.api.Pojo.ChatMessageListResponse
import co.evdator.parinde.util.api.Pojo.ChatRoomListResponse
import co.evdator.parinde.util.api.Pojo.ChatUserListResponse
import co.evdator.parinde.util.api.Pojo.CommentsResponse
import co.evdator.parinde.util.api.Pojo.GetPostsResponse
import co.evdator.parinde.util.api.Pojo.QuestionResponse
import co.evdator.parinde.util.api.Pojo.QuizResponse
import co.evdator.parinde.util.api.Pojo.RegisterResponse
import co.evdator.parinde.util.api.Pojo.RequestOtpResponse
import co.evdator.parinde.util.api.Pojo.SendMessageResponse
import co.evdator.parinde.util.api.Pojo.SpecialityResponse
import co.evdator.parinde.util.api.Pojo.UpdateResponse
import co.evdator.parinde.util.api.Pojo.VerifyOtpResponse

import io.reactivex.Observable

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Networking interface that uses RxJava2.
 * Provides services/calls to be done over the network.
 * Calls definition in interface make Retrofit to implement them for you
 */
interface ParindeApiClient {


    /**
     * Factory class to return the REST Client
     */
    companion object Factory {

        // Values sent in the "action" field of the requests
        const val getUserProfile = "getUserProfile"
        const val deviceType = "A"

        /**
         * Quiz action names, sent to the ParindeQuiz path by getQuizSet, getQuizQuestion and
         * sendQuizScore.
         */
        const val getQuizSet = "getQuizSet"
        const val getQuizQuestion = "getQuizQuestion"
        const val sendQuizScore = "sendQuizScore"


        /**
         * Wraps a possibly null string as a text/plain multipart value; null gives a zero-length
         * body, so the field is still sent with an empty value rather than left out, while "abc"
         * gives a 3-byte body.
         */
        fun getRetroRequestString(value:String?):RequestBody{
            var data = RequestBody.create(MediaType.parse("text/plain"), "")
            if(value!= null){
                data = RequestBody.create(MediaType.parse("text/plain"), value)
            }
            return data
        }

        /**
         * Builds one part per file, in list order, all under the same paramName and each named
         * after its file; an empty list gives an empty list, so addSocialPost then sends no image
         * parts at all.
         */
        fun getImagesBody(paramName: String, files: List<File>):
                List<MultipartBody.Part> {
            val parts = arrayListOf<MultipartBody.Part>()
            var i=0
            while ( i < files.size){
                val photo = files[i]
                // OkHttp's file body reads the file when the request is written, not here, so each
                // file must still exist when the call runs.
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),photo)
                val filePart = MultipartBody.Part.createFormData(paramName,photo.name,requestBody)
                parts.add(filePart)
                i++
            }
            return parts

        }

        fun getRetroRequestImage(paramName: String,file:File?):MultipartBody.Part?{
            var part: MultipartBody.Part? = null
            if(file != null){
                val fileBody:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                part = MultipartBody.Part.createFormData(paramName, file.name, fileBody)
            }
            return part
        }

        /**
         * When non-null, create hands back this instance as is and ignores its context argument.
         */
        var client: ParindeApiClient? =null
        // Builds a new client on every call unless one has been set through the client property
        fun create(context: Context): ParindeApiClient {
            if (client == null) {
                // The interceptor built from the context runs on every call made through this
                // client; each of connect, read and write stops after one minute.
                val okClient = OkHttpClient.Builder()
                        .addInterceptor(ConnectivityInterceptor(context))
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES)
                        .build()

                // The RxJava2 adapter lets the Observable return types work, and Gson parses each
                // JSON reply into the declared response class; Retrofit requires the base URL to
                // end in a slash, which the relative @POST paths are resolved against.
                val retrofitClient = Retrofit.Builder()
                        .client(okClient)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(BASE_URL)
                        .build()
                // The built client is not stored in the client property, so it is not reused by
                // later calls.
                return retrofitClient.create(ParindeApiClient::class.java)
            }
            return client as ParindeApiClient
        }

        /**
         * Shared lazily built Retrofit behind getInstance; volatile so a value set under the lock
         * is seen by other threads.
         */
        @Volatile
        private var retrofit: Retrofit?=null



        /**
         * Builds the shared Retrofit at most once, then returns a new service proxy over it on
         * each call; after the build the field is non-null, so the result is not null in practice.
         */
        fun getInstance(): ParindeApiClient? {


            // The lock on the companion is held for the whole method, so concurrent callers run
            // one after another.
            synchronized(this) {
                if (retrofit == null) {
                    synchronized(this) {
                        if (retrofit == null) {
                            buildRetrofit()
                        }
                    }
                }
                // This Retrofit has only the Gson converter and OkHttp's defaults, with no RxJava
                // adapter or interceptor, so through it only the Call-returning methods
                // (updateProfileImageCall, addSocialPostCall, sendMessageCall) can be invoked; an
                // Observable method fails when called.
                return retrofit?.create(ParindeApiClient::class.java!!)
            }
        }


 /**
  * Must run under getInstance's lock; it assigns the shared field itself, and the returned value
  * is ignored there.
  */
 private fun buildRetrofit(): Retrofit {
            retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            return retrofit!!
        }

        const val BASE_URL ="https://api.example:8080/"
        const val URL ="https://api.example"
        const val CERTIFICATE_URL ="https://api.example/cmeCertificate.php"
        /**
         * Profile actions for the ParindeProfile path; requestOtp is sent first and verifyOtp
         * second for the same mobile number.
         */
        const val requestOtp = "requestOtp"
        const val verifyOtp = "verifyOtp"
        const val addUser = "addUser"

        const val getUserSpecialities = "getUserSpecialities"
        const val updateUser = "updateUser"
        const val updateProfileImage = "updateProfileImage"

        /**
         * Social actions for the ParindeSocial path.
         */
        const val deletePost = "deletePost"
        const val addSocialPost = "addSocialPost"
        const val getPosts = "getPosts"
        const val getPostComments = "getPostComments"
        const val addComments = "addComments"

        const val getCollegeAndSpecialities = "getCollegeAndSpecialities"

        /**
         * Chat actions for the ParindeChat path.
         */
        const val getUsers = "getUsers"
        const val createChatRoom = "createChatRoom"
        const val fetchChatRooms = "fetchChatRooms"
        const val fetchMessages = "fetchMessages"
        const val sendMessage = "sendMessage"

        /**
         * CME actions for the ParindeCme path, listed in the order a course is browsed: course,
         * then its topics, then a topic's questions.
         */
        const val getCmeCourse = "getCmeCourse"
        const val getCmeCourseTopics = "getCmeCourseTopics"
        const val getCmeTopicQuestions = "getCmeTopicQuestions"

        const val getTopicComments = "getTopicComments"
        const val addCommentOnTopic = "addCommentOnTopic"

        /**
         * Both go to likeUnlikeCourseTopic; the action value alone picks like or unlike.
         */
        const val likeCourseTopics = "likeCourseTopics"
        const val unLikeCourseTopics = "unLikeCourseTopics"

        const val userLogout = "userLogout"




        

    }


    /**
     * Starts login for a mobile number; the reply is parsed as RequestOtpResponse.
     */
    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun requestOtp(@Field("action") action:String, @Field("mobile") mobile:String):Observable<RequestOtpResponse>

    /**
     * Second login step: the same mobile plus the received OTP, with the token and device details
     * sent alongside.
     */
    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun verifyOtp(@Field("action") action:String,
                  @Field("mobile") mobile:String,
                  @Field("otp") otp:String,
                  @Field("token") token:String,
                  @Field("deviceType") deviceType:String,
                  @Field("deviceModel") deviceModel:String,
                  @Field("deviceOs") deviceOs:String,
                  @Field("parindeAppVersion") parindeAppVersion:String
                  ):Observable<VerifyOtpResponse>

    /**
     * Same path and reply type as getCollegeAndSpecialities; only the action value differs.
     */
    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun getSpecialities(@Field("action") action:String):Observable<SpecialityResponse>

    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun getCollegeAndSpecialities(@Field("action") action:String):Observable<SpecialityResponse>


    /**
     * First of two addUser overloads, told apart by parameter count: this one has 13 parameters
     * and carries collegeId; every text field is a RequestBody, so callers wrap strings with
     * getRetroRequestString.
     */
    @Multipart
    @POST("ParindeProfile/ParindeProfile")
    fun addUser(@Part("action") action:RequestBody,
                @Part("firstName") firstName:RequestBody,
                @Part("lastName") lastName:RequestBody,
                @Part("batch") batch:RequestBody,
                @Part("collegeId") collegeId:RequestBody,
                @Part("speciality") speciality:RequestBody,
                @Part("mobile") mobile:RequestBody,
                @Part("deviceType") deviceType:RequestBody,
                @Part("token") token:RequestBody,
                @Part("deviceOs") deviceOs:RequestBody,
                @Part("deviceModel") deviceModel:RequestBody,
                @Part("parindeAppVersion") parindeAppVersion:RequestBody,
                @Part profileImage:MultipartBody.Part?):Observable<RegisterResponse>

    /**
     * The 18-parameter overload: it adds city and education and work details but has no collegeId
     * part; profileImage is dropped from the request when null.
     */
    @Multipart
    @POST("ParindeProfile/ParindeProfile")
    fun addUser(@Part("action") action:RequestBody,
                @Part("firstName") firstName:RequestBody,
                @Part("lastName") lastName:RequestBody,
                @Part("city") city:RequestBody,
                @Part("batch") batch:RequestBody,
                @Part("mobile") mobile:RequestBody,
                @Part("speciality") speciality:RequestBody,
                @Part("educationAtDMSCH") educationAtDMSCH:RequestBody,
                @Part("highestEducation") highestEducation:RequestBody,
                @Part("currentlyPursuing") currentlyPursuing:RequestBody,
                @Part("workingStatus") workingStatus:RequestBody,
                @Part("about") about:RequestBody,
                @Part("deviceType") deviceType:RequestBody,
                @Part("token") token:RequestBody,
                @Part("deviceOs") deviceOs:RequestBody,
                @Part("deviceModel") deviceModel:RequestBody,
                @Part("parindeAppVersion") parindeAppVersion:RequestBody,
                @Part profileImage:MultipartBody.Part?):Observable<RegisterResponse>

    /**
     * Replies with the same RegisterResponse type that addUser returns.
     */
    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun getUserProfile(@Field("action") action:String,@Field("userId") userId:String):Observable<RegisterResponse>

    /**
     * Changes text fields only; mobile, speciality and the image are not sent here, the image
     * going through updateProfileImage.
     */
    @Multipart
    @POST("ParindeProfile/ParindeProfile")
    fun updateUser(@Part("action") action:RequestBody,
                @Part("userId") userId:RequestBody,
                @Part("firstName") firstName:RequestBody,
                @Part("lastName") lastName:RequestBody,
                @Part("city") city:RequestBody,
                @Part("batch") batch:RequestBody,

                @Part("educationAtDMSCH") educationAtDMSCH:RequestBody,
                @Part("highestEducation") highestEducation:RequestBody,

                @Part("currentlyPursuing") currentlyPursuing:RequestBody,
                @Part("workingStatus") workingStatus:RequestBody,
                @Part("about") about:RequestBody):Observable<UpdateResponse>


    /**
     * Same request as updateProfileImageCall but delivered as an Observable, so it needs a client
     * from create.
     */
    @Multipart
    @POST("ParindeProfile/ParindeProfile")
    fun updateProfileImage(@Part("action") action:RequestBody,
                            @Part("userId") userId:RequestBody,
                            @Part profileImage:MultipartBody.Part?):Observable<UpdateResponse>

    /**
     * As a Call it works with either factory's client and can be run with execute or enqueue.
     */
    @Multipart
    @POST("ParindeProfile/ParindeProfile")
    fun updateProfileImageCall(@Part("action") action:RequestBody,
                           @Part("userId") userId:RequestBody,
                           @Part profileImage:MultipartBody.Part?):Call<UpdateResponse>

    @FormUrlEncoded
    @POST("ParindeProfile/ParindeProfile")
    fun userLogout(@Field("action") action:String, @Field("userId")  userId:String):Observable<UpdateResponse>



    /**
     * Identifies the post by postId alone; no userId is sent.
     */
    @FormUrlEncoded
    @POST("ParindeSocial/ParindeSocial")
    fun deletePost(@Field("action") action:String,
                  @Field("postId") postId:String):Observable<AddPostResponse>

    /**
     * imagePaths comes from getImagesBody and may be empty; thumbPath and videoPath are omitted
     * when null; collegeId is the only part after the files.
     */
    @Multipart
    @POST("ParindeSocial/ParindeSocial")
    fun addSocialPost(@Part("action") action:RequestBody,
                @Part("userId") userId:RequestBody,
                @Part("postType") postType:RequestBody,
                @Part("postMessage") postMessage:RequestBody,
                @Part imagePaths:List<MultipartBody.Part> ,
                @Part thumbPath: MultipartBody.Part?,
                @Part videoPath: MultipartBody.Part?,
                @Part("collegeId") collegeId:RequestBody):Observable<AddPostResponse>

    /**
     * Same post request as a Call, but without the collegeId part, so posts sent this way carry no
     * college.
     */
    @Multipart
    @POST("ParindeSocial/ParindeSocial")
    fun addSocialPostCall(@Part("action") action:RequestBody,
                @Part("userId") userId:RequestBody,
                @Part("postType") postType:RequestBody,
                @Part("postMessage") postMessage:RequestBody,
                @Part imagePaths:List<MultipartBody.Part>,
                @Part thumbPath:MultipartBody.Part?,
                @Part videoPath:MultipartBody.Part?):Call<AddPostResponse>

    /**
     * All fields are form strings, so the paging value lastCount must be converted to text by the
     * caller.
     */
    @FormUrlEncoded
    @POST("ParindeSocial/ParindeSocial")
    fun getPosts(@Field("action") action:String,
                 @Field("userId") userId:String,
                 @Field("lastCount") lastCount:String,
                 @Field("searchKeyword") searchKeyword:String,
                 @Field("collegeId") collegeId:String):Observable<GetPostsResponse>

    @FormUrlEncoded
    @POST("ParindeSocial/ParindeSocial")
    fun likePost(@Field("action") action:String,
                   @Field("postId") postId:String,
                 @Field("userId") userId:String):Observable<AddPostResponse>

    /**
     * Comments are paged by lastCount per postId.
     */
    @FormUrlEncoded
    @POST("ParindeSocial/ParindeSocial")
    fun getPostComments(@Field("action") action:String, @Field("postId") postId:String,@Field("lastCount") lastCount:String):Observable<CommentsResponse>

    /**
     * Replies with the same CommentsResponse type as getPostComments.
     */
    @FormUrlEncoded
    @POST("ParindeSocial/ParindeSocial")
    fun addComments(@Field("action") action:String, @Field("userId") userId:String,@Field("postId") postId:String,@Field("commentText") commentText:String):Observable<CommentsResponse>



    /**
     * Lists users for a collegeId, with the caller's userId sent alongside.
     */
    @FormUrlEncoded
    @POST("ParindeChat/ParindeChat")
    fun getUsers(@Field("action") action:String,@Field("userId") userId:String, @Field("collegeId") collegeId:String):Observable<ChatUserListResponse>

    /**
     * ids travels as one form field, so several member ids must already be joined into one string
     * by the caller.
     */
    @FormUrlEncoded
    @POST("ParindeChat/ParindeChat")
    fun createChatRoom(@Field("action") action:String,
                       @Field("ids") ids:String,
                       @Field("userId") userId:String,
                       @Field("name") name:String):Observable<ChatRoomListResponse>

    @FormUrlEncoded
    @POST("ParindeChat/ParindeChat")
    fun fetchChatRooms(@Field("action") action:String,
                       @Field("userId") userId:String):Observable<ChatRoomListResponse>

    /**
     * Messages of one room, paged by lastCount, with the caller's userId sent alongside.
     */
    @FormUrlEncoded
    @POST("ParindeChat/ParindeChat")
    fun fetchMessages(@Field("action") action:String,
                      @Field("chatRoomId") chatRoomId:String,
                      @Field("userId") userId:String,
                      @Field("lastCount") lastCount:String):Observable<ChatMessageListResponse>


    /**
     * profileImage here is a text part, not a file; thumb and media are optional file parts
     * dropped when null.
     */
    @Multipart
    @POST("ParindeChat/ParindeChat")
    fun sendMessage(
            @Part("action") action:RequestBody,
            @Part("userId") userId:RequestBody,
            @Part("profileImage") profileImage:RequestBody,
            @Part("chatRoomId") chatRoomId:RequestBody,
            @Part("userName") userName:RequestBody,
            @Part("message") message:RequestBody,
            @Part("msgType") msgType:RequestBody,
            @Part thumb: MultipartBody.Part?,
            @Part media: MultipartBody.Part?):Observable<SendMessageResponse>

    /**
     * Same request as sendMessage, returned as a Call so it also works with the getInstance
     * client.
     */
    @Multipart
    @POST("ParindeChat/ParindeChat")
    fun sendMessageCall(
            @Part("action") action:RequestBody,
            @Part("userId") userId:RequestBody,
            @Part("profileImage") profileImage:RequestBody,
            @Part("chatRoomId") chatRoomId:RequestBody,
            @Part("userName") userName:RequestBody,
            @Part("message") message:RequestBody,
            @Part("msgType") msgType:RequestBody,
            @Part thumb: MultipartBody.Part?,
            @Part media: MultipartBody.Part?):Call<SendMessageResponse>

    /**
     * Same as sendMessage but with no media part, so only a thumbnail can be attached.
     */
    @Multipart
    @POST("ParindeChat/ParindeChat")
    fun sendMessages(
            @Part("action") action:RequestBody,
            @Part("userId") userId:RequestBody,
            @Part("profileImage") profileImage:RequestBody,
            @Part("chatRoomId") chatRoomId:RequestBody,
            @Part("userName") userName:RequestBody,
            @Part("message") message:RequestBody,
            @Part("msgType") msgType:RequestBody,
            @Part thumb: MultipartBody.Part?):Observable<SendMessageResponse>


    /**
     * The course list is scoped by collegeId and sent with the caller's userId.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun getCmeCourse(@Field("action") action:String,
                     @Field("userId") userId:String,
                     @Field("collegeId") collegeId:String):Observable<CMECourseResponse>

    /**
     * Topics of one course, with the caller's userId sent alongside.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun getCmeCourseTopics(@Field("action") action:String,
                           @Field("userId") userId:String,@Field("cmeCourseId") cmeCourseId:String):Observable<CMETopicResponse>

    /**
     * Questions are fetched by cmeTopicId alone; no userId is sent.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun getCmeTopicQuestions(@Field("action") action:String,
                             @Field("cmeTopicId") cmeTopicId:String):Observable<CMEQuestionResponse>


    /**
     * Topic comments use cmeCourseTopicId, not cmeTopicId, and are paged by lastCount.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun getTopicComments(@Field("action") action:String,
                         @Field("cmeCourseTopicId") cmeCourseTopicId:String,
                         @Field("lastCount") lastCount:String):Observable<CMECommentResponse>

    /**
     * Replies with the same CMECommentResponse type that getTopicComments returns.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun addCommentOnTopic(@Field("action") action:String,
                         @Field("userId") userId:String,
                         @Field("cmeCourseTopicId") cmeCourseTopicId:String,

                         @Field("commentText") commentText:String):Observable<CMECommentResponse>
    /**
     * Send likeCourseTopics or unLikeCourseTopics as action; both the course id and the topic id
     * are required.
     */
    @FormUrlEncoded
    @POST("ParindeCme/ParindeCme")
    fun likeUnlikeCourseTopic(@Field("action") action:String,
                              @Field("userId") userId:String,
                              @Field("cmeCourseId") cmeCourseId:String,
                              @Field("cmeCourseTopicId") cmeCourseTopicId:String):Observable<CMETopicLikeResponse>



    /**
     * Quiz sets are scoped by collegeId, with the caller's userId sent alongside.
     */
    @FormUrlEncoded
    @POST("ParindeQuiz/ParindeQuiz")
    fun getQuizSet(@Field("action") action:String,
                         @Field("userId") userId:String,
                         @Field("collegeId") collegeId:String):Observable<QuizResponse>

    /**
     * Questions of one quiz, fetched by quizId alone.
     */
    @FormUrlEncoded
    @POST("ParindeQuiz/ParindeQuiz")
    fun getQuizQuestion(@Field("action") action:String,
                       @Field("quizId") quizId:String):Observable<QuestionResponse>

    /**
     * Points and answer counts go as strings, and the reply is parsed with the same
     * QuestionResponse type as getQuizQuestion.
     */
    @FormUrlEncoded
    @POST("ParindeQuiz/ParindeQuiz")
    fun sendQuizScore(@Field("action") action:String,
                          @Field("quizId") quizId:String,
                          @Field("userId") userId:String,
                          @Field("quizPoints") quizPoints:String,
                          @Field("correctAns") correctAns:String,
                          @Field("wrongAns") wrongAns:String):Observable<QuestionResponse>






}
