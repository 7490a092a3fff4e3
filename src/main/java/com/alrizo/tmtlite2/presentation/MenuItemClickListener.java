package com.alrizo.tmtlite2.presentation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.alrizo.tmtlite2.application.SoundManager;
import com.alrizo.tmtlite2.engine.GameEngine;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private MainMenuActivity activity;

    MenuItemClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        // Sound fx trigger
        SoundManager.getInstance().playSound("click");

        // The index passed as parameter refers to the index of the clicked list element
        // The ID is the Section ID for the specific element pressed
        switch (activity.items.get(index).getSectionId()) {

            case 1:
                Uri uri = Uri.parse("market://details?id=com.example.fullversion");
                Intent intentm = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intentm);
                break;

            // Both calls leave the id at 2, since this branch only runs for section 2.
            // PreTestActivity reads it back through getTestId.
            case 2:
                // Start the new intent
                // Reset the test ID value in the game engine
                GameEngine.getInstance().setTestId(2);
                // Set the new test id to be rendered in the Pre test activity
                GameEngine.getInstance().setTestId((activity.items.get(index)).getSectionId());

                Intent intent = new Intent(activity.getApplicationContext(), PreTestActivity.class);
                // TestItem is Serializable, so it can travel as the "item" extra that
                // PreTestActivity requires.
                intent.putExtra("item", activity.items.get(index));
                activity.startActivity(intent);
                break;

            // Sections 3, 4 and 5 show a locked notice with the section number and name.
            case 3:
                MainMenuActivity.showLockedSectionDialog(activity, "3", "Winter Break");

                break;

            case 4:
                MainMenuActivity.showLockedSectionDialog(activity, "4", "Late Registration");

                break;

            case 5:
                MainMenuActivity.showLockedSectionDialog(activity, "5", "Skip Day");
                break;

            case 6:
                uri = Uri.parse("http://www.youtube.com/watch?v=EXAMPLEVID01");
                Intent intentYT = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intentYT);
                break;

            case 7:
                uri = Uri.parse("http://www.facebook.com/examplegamepage");
                Intent intentfb = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intentfb);
                break;
        }
    }
}
