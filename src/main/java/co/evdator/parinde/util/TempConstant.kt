/*
 * Holds app-wide mutable state in a companion object: current user data, chat-screen flag and
 * question lists, shared across activities.
 */
package co.evdator.parinde.util

import co.evdator.parinde.util.api.Pojo

class TempConstant {
    companion object {
        var userData: Pojo.UserData = Pojo.UserData()
        var inChatMessageActivity = false
        var quizQuestions: ArrayList<Pojo.Question> = ArrayList()
        var cmeQuestions: ArrayList<Pojo.CMEQuestion> = ArrayList()
    }
}
