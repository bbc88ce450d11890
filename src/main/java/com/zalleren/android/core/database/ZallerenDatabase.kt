/*
 * Abstract database type extending DatabaseBase, kept apart from UserDatabase.
 */
package com.zalleren.android.core.database

import app.database.DatabaseBase

abstract class ZallerenDatabase : DatabaseBase()
