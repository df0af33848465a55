package com.valtaren.screen

/** Asks every history list to reload. */
class RefreshEvent

/** The record screen's working state: 1 while a start is under way. */
class StateEvent(val state: Int)

/** Asks MainActivity to start a recording (the notification's start button). */
class StartRecordEvent
