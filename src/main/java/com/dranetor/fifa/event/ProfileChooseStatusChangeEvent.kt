/*
 * Carries no data; its type alone signals that a profile choose status changed.
 */
package com.dranetor.fifa.event

class ProfileChooseStatusChangeEvent
