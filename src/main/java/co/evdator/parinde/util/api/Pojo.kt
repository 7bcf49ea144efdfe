/*
 * Data classes that Gson builds from the server's JSON and that screens pass around. Most
 * responses share success and message and carry their payload under data or a named field.
 * ChatRoom, Message and ImagePath are Parcelable so they can travel in Intents: each writes its
 * fields as strings in declaration order, and its private Parcel constructor reads them back in
 * that same order. CMEQuestion extends the open Question with the topic it belongs to.
 */
package co.evdator.parinde.util.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Models of the server's answers and of the rows kept in the local database. Gson fills them by
 * field name; every constructor parameter has a default, so absent keys keep it.
 */
class Pojo {

    /**
     * The String? fields are the ones declared nullable, but Gson sets fields by reflection, so a
     * JSON null can also land in a non-null field.
     */
    class UserData(var id: String = "",
                   var userUniqueId: String? = "",
                   var firstName: String = "",
                   var lastName: String = "",
                   var profileImage: String = "",
                   var mobile: String? = "",
                   var city: String = "",
                   var currentlyPursuing: String = "",
                   var educationAtDMSCH: String = "",
                   var batch: String = "",
                   var about: String = "",
                   var highestEducation: String = "",
                   var workingStatus: String = "",
                   var walletPoints: String? = "",
                   var collegeId: String = "",
                   var collegeName: String? = "",
                   var createdAt: String? = "",
                   var speciality: String = "")

    /**
     * chatRoomId is non-null because ChatAdapter uses it as the key for the stored unread count;
     * read starts at "0".
     */
    class ChatRoom(var id: String? = "",
                   var ids: String? = "",
                   var name: String? = "",
                   var profileImage: String? = "",
                   var speciality: String? = "",
                   var chatRoomId: String = "",
                   var msgTime: String? = "",
                   var msgCount: String? = "",
                   var lastMsg: String? = "",
                   var read: String? = "0") : Parcelable {

        /**
         * Reads the ten strings in the order writeToParcel writes them. Adding a field means
         * putting it at the same position in both places, or every later field shifts by one;
         * chatRoomId is asserted non-null to match its type.
         */
        private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The order of this array is the parcel layout the private constructor reads back.
            for (value in arrayOf(id, ids, name, profileImage, speciality, chatRoomId, msgTime, msgCount, lastMsg, read)) {
                parcel.writeString(value)
            }
        }

        override fun describeContents() = 0

        /**
         * Android looks up a static CREATOR on Parcelable classes, and naming the companion
         * CREATOR gives the class that static field.
         */
        companion object CREATOR : Parcelable.Creator<ChatRoom> {
            override fun createFromParcel(parcel: Parcel) = ChatRoom(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ChatRoom>(size)
        }
    }

    class Message(var id: String = "",
                  var messageId: String = "",
                  var chatRoomId: String? = "",
                  var userId: String? = "",
                  var userName: String? = "",
                  var profileImage: String? = "",
                  var message: String = "",
                  var msgType: String = "0",
                  var msgTime: String = "",
                  var readStatus: String? = "",
                  var sentStatus: String? = "") : Parcelable {

        /**
         * The five !! match the non-null fields id, messageId, message, msgType and msgTime; the
         * rest may come back null.
         */
        private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            for (value in arrayOf(id, messageId, chatRoomId, userId, userName, profileImage, message, msgType, msgTime,
                    readStatus, sentStatus)) {
                parcel.writeString(value)
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Message> {
            override fun createFromParcel(parcel: Parcel) = Message(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Message>(size)
        }
    }

    /**
     * One image of a post, listed in SocialPost.imagePaths.
     */
    class ImagePath(var id: String? = "", var messageId: String? = "", var imagePath: String? = "") : Parcelable {

        private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(messageId)
            parcel.writeString(imagePath)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ImagePath> {
            override fun createFromParcel(parcel: Parcel) = ImagePath(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ImagePath>(size)
        }
    }

    /**
     * The payload part of SendMessageResponse.
     */
    class Payload(var notificationTime: String = "", var msgId: String = "", var messageText: String = "")

    class Speciality(var speciality: String = "")

    class College(var id: String = "", var collegeName: String = "")

    /**
     * SelectChatUserAdapter shows firstName and lastName joined by a space and matches its query
     * against that text.
     */
    class ChatUser(var id: String = "",
                   var firstName: String = "",
                   var lastName: String = "",
                   var profileImage: String? = "",
                   var speciality: String? = "")

    class CME(var id: String = "", var cmeCourseName: String = "", var cmeTopicDuration: String = "0")

    /**
     * isLiked and the like and comment counts are strings that start at "0".
     */
    class CMETopic(var id: String = "",
                   var cmeCourseId: String = "",
                   var isLiked: String = "0",
                   var cmeTopicVideoPath: String = "",
                   var cmeTopicVideoThumbPath: String? = "",
                   var cmeTopicDescription: String? = "",
                   var topicLikeCount: String = "0",
                   var topicCommentCount: String = "0")

    class CMEComment(var userName: String? = "", var commentText: String? = "", var profileImage: String? = "")

    /** A CME topic's question; answered ones go to the score screen with the quiz questions. */
    class CMEQuestion(var cmeCourseTopicId: String = "") : Question()

    class Quiz(var id: String = "", var quizTitle: String = "", var quizImage: String? = "", var quizStatus: Int = 0)

    /**
     * open so CMEQuestion can add its topic id; Gson also fills the inherited fields of a
     * subclass.
     */
    open class Question(var quizId: String = "",
                   var question: String = "",
                   var optionOne: String = "",
                   var optionTwo: String = "",
                   var optionThree: String = "",
                   var optionFour: String = "",
                   var answer: String = "",
                   var selectedAnswer: String = "")

    /**
     * imagePaths starts empty rather than null when the JSON has no images.
     */
    class SocialPost(var postId: String = "",
                     var postType: Int = 0,
                     var userId: String = "",
                     var userName: String? = "",
                     var userImage: String? = "",
                     var postedDatetime: String = "",
                     var postMessage: String = "",
                     var totalLikes: Int = 0,
                     var totalComments: Int = 0,
                     var postLike: Int = 0,
                     var imagePaths: ArrayList<ImagePath> = ArrayList(),
                     var thumbPath: String? = "",
                     var videoPath: String = "") {
        // Returns the Int postLike unchanged; despite its name it does not give a Boolean.
        fun isPostLike(): Int = postLike
    }

    class Comment(var userName: String? = "", var commentText: String? = "", var userImage: String? = "")

    class RequestOtpResponse(var success: Int = 0, var message: String = "")

    /**
     * isRegistered is private; Gson still fills it by field name, and the function below reads it
     * as an Int.
     */
    class VerifyOtpResponse(var success: Int = 0, var message: String = "", private var isRegistered: Int = 0,
                            var data: UserData = UserData()) {
        fun isRegistered(): Int = isRegistered
    }

    /**
     * Carries both the speciality list and the college list in one answer.
     */
    class SpecialityResponse(var success: Int = 0, var message: String = "",
                             var specialities: List<Speciality> = ArrayList(), var college: List<College> = ArrayList())

    class RegisterResponse(var success: Int = 0, var message: String = "", var data: UserData = UserData())

    class UpdateResponse(var success: Int = 0, var message: String = "", var data: String = "")

    class AddPostResponse(var success: Int = 0, var message: String = "", var postLikeCount: Int = 0)

    class GetPostsResponse(var success: Int = 0, var message: String = "", var data: List<SocialPost> = ArrayList())

    class CommentsResponse(var success: Int = 0, var message: String = "", var data: List<Comment> = ArrayList())

    class ChatUserListResponse(var success: Int = 0, var message: String = "", var data: List<ChatUser> = ArrayList())

    /**
     * Typed ArrayList, the list type ChatAdapter takes.
     */
    class ChatRoomListResponse(var success: Int = 0, var message: String = "", var data: ArrayList<ChatRoom> = ArrayList())

    class ChatMessageListResponse(var success: Int = 0, var message: String = "", var data: List<Message> = ArrayList())

    class SendMessageResponse(var success: Int = 0, var message: String = "", var payload: Payload = Payload())

    class CMECourseResponse(var success: Int = 0, var message: String = "", var data: List<CME> = ArrayList())

    class CMETopicResponse(var success: Int = 0, var message: String = "", var data: List<CMETopic> = ArrayList())

    class CMEQuestionResponse(var success: Int = 0, var message: String = "", var data: List<CMEQuestion> = ArrayList())

    class CMECommentResponse(var success: Int = 0, var message: String = "", var data: List<CMEComment> = ArrayList())

    class CMETopicLikeResponse(var success: Int = 0, var message: String = "", var topicLikeCount: String = "0")

    class QuizResponse(var success: Int = 0, var message: String = "", var data: List<Quiz> = ArrayList())

    /**
     * Gives plain Question objects, without the topic id that CMEQuestion adds.
     */
    class QuestionResponse(var success: Int = 0, var message: String = "", var data: List<Question> = ArrayList())
}
