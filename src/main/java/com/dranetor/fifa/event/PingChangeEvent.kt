package com.dranetor.fifa.event

/**
 * The delay of the line in use changed.
 */
class PingChangeEvent(val delay: Long)
