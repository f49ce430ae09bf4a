/* Stand-in for the engine's libmain: empty, there is no engine here. */
int unity_main_placeholder;
