/*
 * Holds the suspended state of TypedHolder.requestInAppReview: owner and prefs keep its locals,
 * and result keeps the value it resumes with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ratedialog

import app.core.ActivityContext
import app.review.RatingState
import app.review.TypedHolder
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 作用：应用内评分流程的续体类。
 * 结构：保存 requestInAppReview 挂起时的局部变量、结果与状态位。
 */
class RatingDialogContinuation(
    val outer: TypedHolder,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var owner: ActivityContext? = null

    var prefs: RatingState? = null

    var result: Any? = null

    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit marks this as a resumed call, so requestInAppReview restores its
        // saved state, which is why a null argument is passed.
        this.state = this.state or Int.MIN_VALUE
        return outer.requestInAppReview(null, this)
    }
}
