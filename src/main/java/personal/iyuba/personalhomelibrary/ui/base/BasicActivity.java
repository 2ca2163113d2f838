package personal.iyuba.personalhomelibrary.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 个人中心各页面的基类
 */
public abstract class BasicActivity extends AppCompatActivity {
}
