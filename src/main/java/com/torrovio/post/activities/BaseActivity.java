package com.torrovio.post.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The base activity that the app's activities extend from.
 */
public class BaseActivity extends AppCompatActivity
{
}
