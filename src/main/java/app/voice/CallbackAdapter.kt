/*
 * Serves many no-argument callbacks through one class, selected by kind. Kind 0 cancels a
 * SpeechRecognizer, kind 1 opens a content capture holder for a View, kinds 2 to 15 drive a
 * VoiceSessionController, and any other kind flushes the pending focus changes of a
 * FocusInvalidator. Because it extends FunctionReferenceImpl, instances built by the controller
 * constructor report a method name and signature like a function reference. invoke casts the
 * receiver according to kind, so the kind and the receiver type must agree.
 */
package app.voice

import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import app.capture.ContentCaptureApi
import app.compat.ContentCaptureHolder
import app.focus.FocusInvalidator
import app.focus.FocusStateKind
import app.modifier.UiNode
import app.node.LayoutElement
import app.node.NodeUtils
import app.support.ensureImportantForContentCapture
import app.util.Errors
import kotlin.jvm.internal.FunctionReferenceImpl

class CallbackAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
  /**
   * Only kinds 3, 4, 10 and 11 get their own names; every other kind is reported as
   * onPermissionAction. invoke dispatches on kind alone and never reads these strings.
   */
  constructor(controller: VoiceSessionController, kind: Int) : this(
      0,
      controller,
      VoiceSessionController::class.java,
      when (kind) {
        3 -> "onStopListening"
        4 -> "onRetry"
        9 -> "onPermissionAction"
        10 -> "onStopListening"
        11 -> "onRetry"
        else -> "onPermissionAction"
      },
      when (kind) {
        3 -> "onStopListening()V"
        4 -> "onRetry()V"
        9 -> "onPermissionAction()V"
        10 -> "onStopListening()V"
        11 -> "onRetry()V"
        else -> "onPermissionAction()V"
      },
      0,
      kind,
  )

  override fun invoke(): Any? =
      when (kind) {
        0 -> {
          val recognizer = receiver as SpeechRecognizer
          recognizer.cancel()
          Unit
        }
        1 -> {
          val view = receiver as View
          val sdk = Build.VERSION.SDK_INT
          // Content capture importance is ensured only from API 30 (R), while the session is read
          // from API 29 (Q); below Q the result is always null.
          if (sdk >= Build.VERSION_CODES.R) {
            view.ensureImportantForContentCapture()
          }
          val viewSession: ContentCaptureSession? =
              if (sdk >= Build.VERSION_CODES.Q) ContentCaptureApi.sessionOf(view) else null
          // Returns null when no capture session exists, so callers must handle an absent holder.
          if (viewSession != null) ContentCaptureHolder(viewSession, view) else null
        }
        // The controller kinds repeat four behaviours: 2, 5, 9 and 12 request the record
        // permission; 3, 6, 10 and 13 stop listening; 4, 7, 11 and 14 restart the session with
        // resetUi false; 8 and 15 cancel recording.
        2 -> {
          val controller = receiver as VoiceSessionController
          controller.requestRecordPermission()
          Unit
        }
        3 -> {
          val controller = receiver as VoiceSessionController
          controller.stopListening()
          Unit
        }
        4 -> {
          val controller = receiver as VoiceSessionController
          // The old session is stopped before the new one starts, so the two never overlap.
          controller.stopSession(resetUi = false)
          controller.startSession()
          Unit
        }
        5 -> {
          val controller = receiver as VoiceSessionController
          controller.requestRecordPermission()
          Unit
        }
        6 -> {
          val controller = receiver as VoiceSessionController
          controller.stopListening()
          Unit
        }
        7 -> {
          val controller = receiver as VoiceSessionController
          controller.stopSession(resetUi = false)
          controller.startSession()
          Unit
        }
        8 -> {
          val controller = receiver as VoiceSessionController
          controller.cancelRecording()
          Unit
        }
        9 -> {
          val controller = receiver as VoiceSessionController
          controller.requestRecordPermission()
          Unit
        }
        10 -> {
          val controller = receiver as VoiceSessionController
          controller.stopListening()
          Unit
        }
        11 -> {
          val controller = receiver as VoiceSessionController
          controller.stopSession(resetUi = false)
          controller.startSession()
          Unit
        }
        12 -> {
          val controller = receiver as VoiceSessionController
          controller.requestRecordPermission()
          Unit
        }
        13 -> {
          val controller = receiver as VoiceSessionController
          controller.stopListening()
          Unit
        }
        14 -> {
          val controller = receiver as VoiceSessionController
          controller.stopSession(resetUi = false)
          controller.startSession()
          Unit
        }
        15 -> {
          val controller = receiver as VoiceSessionController
          controller.cancelRecording()
          Unit
        }
        else -> {
          val invalidator = receiver as FocusInvalidator
          val targetNodes = invalidator.targetNodes
          val eventNodes = invalidator.eventNodes
          val owner = invalidator.owner
          // With no active target, every pending event node is told it is Inactive. A detached
          // active target notifies nobody, yet the pending sets are still cleared below.
          val activeTarget = owner.activeTarget
          if (activeTarget == null) {
            eventNodes.forEach { it.onFocusEvent(FocusStateKind.Inactive) }
          } else if (activeTarget.isAttached) {
            if (targetNodes.contains(activeTarget)) {
              // A target queued for invalidation refreshes itself before its state is read, so
              // focusState reflects that refresh.
              activeTarget.invalidateFocus()
            }
            val focusState = activeTarget.focusState()
            if (!activeTarget.node.isAttached) {
              Errors.illegalState("visitAncestors called on an unattached node")
            }
            var node: UiNode? = activeTarget.node
            // The walk climbs from the active target's node through its parents within the layout
            // element, then continues at the tail of each parent element's node chain.
            var layoutElement: LayoutElement? = NodeUtils.requireLayoutElement(activeTarget)
            var targetCount = 0
            while (layoutElement != null) {
              // 0x1400: focus target or focus event nodes; 0x400: focus target nodes
              if ((layoutElement.nodes.head.aggregateKindSet and 0x1400) != 0) {
                while (node != null) {
                  val kindSet = node.kindSet
                  if ((kindSet and 0x1400) != 0) {
                    if ((kindSet and 0x400) != 0) {
                      targetCount++
                    }
                    if (node is app.focus.FocusEventElement && eventNodes.contains(node)) {
                      // targetCount is 1 from the active target itself up to the next target
                      // ancestor, so event nodes in that span get the real focus state. Once a
                      // second target has been passed, the event nodes above it get ActiveParent.
                      if (targetCount <= 1) {
                        node.onFocusEvent(focusState)
                      } else {
                        node.onFocusEvent(FocusStateKind.ActiveParent)
                      }
                      // Removing the node means each event node is notified only once; those left
                      // after the walk were not on the ancestor path and get Inactive.
                      eventNodes.remove(node)
                    }
                  }
                  node = node.parent
                }
              }
              layoutElement = layoutElement.parentElement()
              node = layoutElement?.nodes?.tail
            }
            eventNodes.forEach { it.onFocusEvent(FocusStateKind.Inactive) }
          }
          // Focus is cleared when no target is active or when the root target reports Inactive.
          if (owner.activeTarget == null || owner.rootTarget.focusState() == FocusStateKind.Inactive) {
            owner.clearFocus()
          }
          targetNodes.clear()
          eventNodes.clear()
          // Resetting scheduled after the sets are emptied lets the next change schedule a new
          // pass.
          invalidator.scheduled = false
          Unit
        }
      }
}
