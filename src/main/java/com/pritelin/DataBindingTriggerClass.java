package com.pritelin;

// A placeholder java file to trigger data binding class generation.
public class DataBindingTriggerClass {
}
