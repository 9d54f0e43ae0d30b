package com.lorlavio.example.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/*
 * The base types of every screen: activities record themselves as the current one, fragments
 * build their view in onCreateViewPost, and both take their own clicks.
 */
public class BaseView {

    /** The activity in front, which helpers and adapters use as their context. */
    public static class Env {
        public static Activity currentActivity;
    }

    public abstract static class BaseActivity extends AppCompatActivity implements View.OnClickListener {

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            Env.currentActivity = this;
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onResume() {
            super.onResume();
            Env.currentActivity = this;
        }
    }

    public abstract static class BaseFragment extends Fragment implements View.OnClickListener {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return onCreateViewPost(inflater, container, savedInstanceState);
        }

        public abstract View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
    }
}
