/*
 * Multiplexes four callbacks over four untyped slots that are cast according to kind. Kind 0
 * installs a HandleProvider on a StateHolder, kind 1 starts a text input session, kind 2 advances
 * a looping transition by one frame, and any other kind applies one step of a scroll animation.
 * Every cast happens inside invoke, so the caller must store slot types that match the kind.
 */
package app.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.actions.EditCallback
import app.animation.AnimationFrame
import app.animation.LoopingTransition
import app.animation.MotionScale
import app.gesture.ScrollHandler
import app.input.InputOptions
import app.input.TextInputService
import app.input.TextInputSession
import app.input.TextValue
import app.support.HandleProvider
import app.text.EmptyDisposable
import app.text.TextInputState
import app.ui.SubcomposeState
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class StateLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : (Any?) -> Any {
  override fun invoke(argument: Any?): Any =
      when (kind) {
        0 -> {
          val holder = first as StateHolder
          holder.handleProvider =
              HandleProvider(second as SlotCache, third as SubcomposeState, fourth as TaskScheduler, 2)
          HolderDisposable(1, holder)
        }

        1 -> {
          val inputState = first as TextInputState
          if (inputState.isActive()) {
            val service = second as TextInputService
            val value = third as TextValue
            val callbacks = inputState.inputCallbacks
            val options = fourth as InputOptions
            val valueHandler = inputState.valueHandler
            val actionHandler = inputState.actionHandler
            // The edit callback is built before the session exists, so it receives an empty ref
            // that is filled once platform input has started.
            val sessionRef = Ref.ObjectRef<TextInputSession>()
            val editCallback = EditCallback(callbacks, valueHandler, sessionRef, 3)
            val platform = service.platformService
            platform.startInput(value, options, editCallback, actionHandler)
            val session = TextInputSession(service, platform)
            // The new session is recorded in the service, the ref and the input state; an inactive
            // input state skips all of this and still returns EmptyDisposable.
            service.currentSession.set(session)
            sessionRef.element = session
            inputState.inputSession = session
          }
          EmptyDisposable()
        }

        2 -> {
          val frameTimeNanos = (argument as Number).toLong()
          val scope = fourth as CoroutineScope
          val durationScale = third as Ref.FloatRef
          val transition = second as LoopingTransition
          // When the first slot holds a State, its value replaces the frame time as the play time,
          // while restart detection below still stores the real frame time.
          val override = (first as MutableState<*>).value as State<*>?
          val playTimeNanos = if (override != null) (override.value as Number).toLong() else frameTimeNanos
          val animations = transition.animations
          // A start time of Long.MIN_VALUE means not yet started. A changed duration scale also
          // restarts the transition and marks every animation to take a fresh offset.
          if (transition.startTimeNanos == Long.MIN_VALUE ||
              durationScale.element != MotionScale.durationScale(scope.coroutineContext)) {
            transition.startTimeNanos = frameTimeNanos
            animations.forEach { animation -> animation.startOnNextFrame = true }
            durationScale.element = MotionScale.durationScale(scope.coroutineContext)
          }
          val scale = durationScale.element
          // A zero scale snaps every animation to its target and keeps it pending a restart;
          // isRunning is not updated on this path.
          if (scale == 0f) {
            animations.forEach { animation ->
              animation.value.value = animation.animation.targetValue
              animation.startOnNextFrame = true
            }
          } else {
            // Play time is the elapsed time divided by the scale: a start of 1,000,000 ns, a frame
            // at 3,000,000 ns and a scale of 2 give 1,000,000 ns.
            val playTime = ((playTimeNanos - transition.startTimeNanos) / scale).toLong()
            var allFinished = true
            animations.forEach { animation ->
              if (!animation.isFinished) {
                animation.transition.refreshNeeded.value = false
                if (animation.startOnNextFrame) {
                  animation.startOnNextFrame = false
                  // An animation that has just started measures elapsed time from this frame's
                  // play time, so it begins at 0.
                  animation.playTimeOffset = playTime
                }
                val elapsed = playTime - animation.playTimeOffset
                animation.value.value = animation.animation.valueAt(elapsed)
                animation.isFinished = animation.animation.isFinishedAt(elapsed)
              }
              if (!animation.isFinished) {
                allFinished = false
              }
            }
            // isRunning stays true while any animation is unfinished.
            transition.isRunning.value = !allFinished
          }
          Unit
        }

        else -> {
          val frame = argument as AnimationFrame
          val current = (frame.valueState.value as Number).toFloat()
          val previous = first as Ref.FloatRef
          // delta is the change since the previous frame: values of 30 and then 42 give 12, which
          // is offered to scrollBy.
          val delta = current - previous.element
          val consumed = (second as ScrollHandler).scrollBy(delta)
          previous.element = (frame.valueState.value as Number).toFloat()
          @Suppress("UNCHECKED_CAST")
          val fromVector = frame.converter.fromVector as (Any?) -> Any?
          (third as Ref.FloatRef).element = (fromVector(frame.velocityVector) as Number).toFloat()
          // If the consumed amount differs from the delta by more than half a pixel, for example 4
          // of 12 consumed, the animation is cancelled.
          if (abs(delta - consumed) > 0.5f) {
            frame.cancelAnimation()
          }
          Unit
        }
      }
}
