/*
 * Wraps an Activity so callers can start, finish or restart screens and add, show, hide or remove
 * fragments by tag, each with one animation code. The activity methods call startActivity or
 * finish first and then overridePendingTransition, so the override applies to the transition just
 * begun. The fragment methods set custom animations on a new transaction before adding the
 * operation, then commit it. A static flag shared by all instances records whether any instance
 * was built earlier in the process, and appDeadRestart reads the copy taken at construction.
 * finishAlertDialog routes a confirmation dialog to finishActivity.
 */
package com.talvinor.kohlrabicalculator.Other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvinor.kohlrabicalculator.Layout.AlertDialogBasic;
import com.talvinor.kohlrabicalculator.R;

/**
 * Wraps one Activity to open or close screens and to swap fragments, each with an animation code.
 * The fragment methods need an instance built with the AppCompatActivity or FragmentActivity
 * constructor, because only those set fragmentManager.
 */
public class PageCommon {
    /**
     * Shared by every instance and set to true by each constructor. Each instance keeps the value
     * it found in aliveBefore, and appDeadRestart relaunches the app only when that was false.
     */
    private static boolean staticAlive=false;
    /**
     * Because staticAlive is set back to false only when the class is loaded, the first instance
     * built in a new process sees false here and every later one sees true.
     */
    private boolean aliveBefore;
    private Activity activity;
    private AppCompatActivity appCompatActivity;
    private FragmentActivity fragmentActivity;
    private FragmentManager fragmentManager;
    /**
     * The switches below handle NO_ANIM, SLIDE and ALPHA. NORMAL, and any other value, matches no
     * case, so the system's default transition is left in place.
     */
    public static final int NO_ANIM=0,SLIDE=1,ALPHA=2,NORMAL=3;


    /**
     * The old static value must be copied before it is overwritten; with the two lines swapped,
     * aliveBefore would always be true.
     */
    public PageCommon(Activity activity){
        this.activity=activity;
        aliveBefore=staticAlive;
        staticAlive=true;
    }
    /**
     * activity is set as well, so the activity methods work with either fragment-capable
     * constructor.
     */
    public PageCommon(AppCompatActivity appCompatActivity){
        this.activity=this.appCompatActivity=appCompatActivity;
        fragmentManager=appCompatActivity.getSupportFragmentManager();
        aliveBefore=staticAlive;
        staticAlive=true;
    }
    public PageCommon(FragmentActivity fragmentActivity){
        this.activity=this.fragmentActivity=fragmentActivity;
        fragmentManager=fragmentActivity.getSupportFragmentManager();
        aliveBefore=staticAlive;
        staticAlive=true;
    }
    /**
     * A code outside the three handled cases, such as NORMAL (3), skips the switch and keeps the
     * default transition.
     */
    public void intentActivity(Class intentClass, int anim){
        Intent intent=new Intent(activity,intentClass);
        activity.startActivity(intent);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * The bundle's entries become the intent's extras for the started activity to read.
     */
    public void intentActivity(Class intentClass, int anim,Bundle bundle){
        Intent intent=new Intent(activity,intentClass);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * result is the request code that comes back to this activity's onActivityResult with the
     * answer.
     */
    public void intentActivityForResult(Class intentClass, int anim, int result){
        Intent intent=new Intent(activity,intentClass);
        activity.startActivityForResult(intent,result);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * CLEAR_TOP finishes every activity above an existing instance of intentClass, and SINGLE_TOP
     * hands the intent to that instance instead of recreating it. SLIDE uses the back animations
     * here instead of the slide animations.
     */
    public void finishBetweenActivity(Class intentClass,int anim){
        Intent intent = new Intent();
        intent.setClass(activity,intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.back_enter,R.anim.back_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * setFlags replaces all other flags, and NEW_TASK with CLEAR_TASK finishes every activity in
     * the task, so intentClass becomes its only activity.
     */
    public void finishBeforeActivity(Class intentClass,int anim){
        Intent intent = new Intent();
        intent.setClass(activity,intentClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.back_enter,R.anim.back_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * The override follows finish so that the back animation plays as this screen closes.
     */
    public void finishActivity(int anim){
        activity.finish();
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.back_enter,R.anim.back_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
    }
    /**
     * After starting mainActivity in a cleared task, the process is ended so the new screen comes
     * up in a fresh process where static fields such as staticAlive start at their defaults.
     */
    public void restartApp(Class<?> mainActivity,int anim){
        Intent intent=new Intent(activity,mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        switch (anim){
            case NO_ANIM:activity.overridePendingTransition(0,0);break;
            case SLIDE:activity.overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);break;
            case ALPHA:activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * setCustomAnimations applies only to operations added after it, so the switch must come
     * before add or show.
     */
    public void addFragment(FrameLayout frameLayout, Fragment newFragment, String tag, int anim){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        switch (anim){
            case NO_ANIM:fragmentTransaction.setCustomAnimations(0,0);break;
            case SLIDE:fragmentTransaction.setCustomAnimations(R.anim.slide_enter,R.anim.slide_exit);break;
            case ALPHA: fragmentTransaction.setCustomAnimations(R.anim.alpha_enter,R.anim.alpha_exit);break;
        }
        // Adding the same instance twice throws, so an instance that is already added is only
        // shown; the tag is what showFragment, hideFragment and removeFragment look it up by.
        if(!newFragment.isAdded())fragmentTransaction.add(frameLayout.getId(),newFragment,tag);
        else fragmentTransaction.show(newFragment);
        fragmentTransaction.commit();
    }
    /**
     * Does nothing when no fragment carries the tag.
     */
    public void showFragment(String tag, int anim){
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment!=null){
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            switch (anim) {
                case NO_ANIM:transaction.setCustomAnimations(0,0);break;
                case SLIDE:transaction.setCustomAnimations(R.anim.slide_enter, R.anim.slide_exit);break;
                case ALPHA:transaction.setCustomAnimations(R.anim.alpha_enter,R.anim.alpha_exit);break;
            }
            transaction.show(fragment);
            transaction.commit();
        }
    }
    /**
     * SLIDE uses the back animations here, mirroring showFragment's slide animations.
     */
    public void hideFragment(String tag,int anim){
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment!=null){
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            switch (anim) {
                case NO_ANIM: transaction.setCustomAnimations(0, 0);break;
                case SLIDE: transaction.setCustomAnimations(R.anim.back_enter, R.anim.back_exit);break;
                case ALPHA: transaction.setCustomAnimations(R.anim.alpha_enter, R.anim.alpha_exit);break;
            }
            transaction.hide(fragment);
            transaction.commit();
        }
    }
    /**
     * Once removed, the tag no longer resolves, and a later addFragment with the same instance
     * adds it again.
     */
    public void removeFragment(String tag, int anim){
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment!=null){
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            switch (anim){
                case NO_ANIM:transaction.setCustomAnimations(0,0);break;
                case SLIDE:transaction.setCustomAnimations(R.anim.back_enter,R.anim.back_exit);break;
                case ALPHA: transaction.setCustomAnimations(R.anim.alpha_enter,R.anim.alpha_exit);break;
            }
            transaction.remove(fragment);
            transaction.commit();
        }
    }
    /**
     * The activity finishes only from onYesClick, which passes finishStyle on as the animation
     * code; final lets the anonymous subclass capture it.
     */
    public void finishAlertDialog(final int finishStyle){
        new AlertDialogBasic(activity,activity.getString(R.string.exit_check)){
            @Override
            public void onYesClick(View view) {
                finishActivity(finishStyle);
            }
        };
    }
    /**
     * Relaunches the app's launcher activity only when this instance was the first built in the
     * process, for example when this screen was recreated in a new process.
     */
    public void appDeadRestart(){
        if(!aliveBefore){
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            // CLEAR_TOP finishes the activities above an existing launcher activity in the task
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.overridePendingTransition(R.anim.alpha_enter,R.anim.alpha_exit);
            activity.startActivity(intent);
        }
    }
}
