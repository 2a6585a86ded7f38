/*
 * Closes a Ktor session by sending a Close frame and flushing, ignoring any failure; closeNormally
 * uses the NORMAL code.
 */
package app.core

import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession

public suspend fun WebSocketSession.close(reason: CloseReason) {
  try {
    send(Frame.Close(reason))
    flush()
  } catch (cause: Throwable) {
    // Failures while closing are ignored.
  }
}

public suspend fun WebSocketSession.closeNormally() {
  close(CloseReason(CloseReason.Codes.NORMAL, ""))
}
