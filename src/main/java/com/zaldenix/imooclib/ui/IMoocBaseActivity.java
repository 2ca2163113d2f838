package com.zaldenix.imooclib.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 课程模块各页面的基类
 */
public class IMoocBaseActivity extends AppCompatActivity {
}
