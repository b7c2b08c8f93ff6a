package com.dranetor.fifa.event

/**
 * ProfileManager's lines changed, so the list is built again.
 */
class ProfileChangeEvent
