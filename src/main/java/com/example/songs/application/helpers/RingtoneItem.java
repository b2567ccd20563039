package com.example.songs.application.helpers;

/**
 * One song of a category: its file name, its size in KB as text, its asset path and whether it is
 * locked.
 */
public class RingtoneItem {
    public String title;
    public String size;
    public String resource;
    public State state;

    public RingtoneItem(String title, String size, String resource, State state) {
        this.title = title;
        this.size = size;
        this.resource = resource;
        this.state = state;
    }

    public void unlock() {
        state = State.UNLOCKED;
    }

    /**
     * The values double as SongsAdapter's view types, so they must differ.
     */
    public enum State {
        UNLOCKED(0),
        LOCKED(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
