package com.core.net

object Sentinels {
  // Callers compare with ==, and null and "" are real values, so this is neither. A NUL byte
  // can't stand in URI text.
  private const val ABSENT = "\u0000absent"

  // Stands for "this form was not given".
  fun absent(): String {
    return ABSENT
  }
}
