package com.zalleren.android.core.database

import app.database.DatabaseBase

/**
 * Separate from ZallerenDatabase so user data lives in its own database.
 */
abstract class UserDatabase : DatabaseBase()
