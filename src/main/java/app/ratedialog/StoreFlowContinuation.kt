/*
 * Keeps the locals of TypedHolder.resolveStoreIntent (owner, activity, installer, descriptor)
 * across a suspension, together with the value it resumes with and a state label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ratedialog

import app.review.TypedHolder
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 作用：应用商店流程的续体类。
 * 结构：保存 resolveStoreIntent 挂起时的局部变量、结果与状态位。
 */
class StoreFlowContinuation(
    val outer: TypedHolder,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var owner: TypedHolder? = null

    var activity: LansanoMainActivity? = null

    var installer: String? = null

    var descriptor: StoreDescriptor? = null

    var result: Any? = null

    var state: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit flags a resumed call, so resolveStoreIntent restores its locals from this
        // object; that is why null is passed for its three value arguments.
        this.state = this.state or Int.MIN_VALUE
        return outer.resolveStoreIntent(null, null, null, this)
    }
}
