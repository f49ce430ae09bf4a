/* Stand-in for the engine's libunity: empty, there is no engine here. */
int unity_engine_placeholder;
