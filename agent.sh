#!/usr/bin/env bash
# Starts the agent in the given folder (default target/) and installs a downloaded update: when the
# program exits with status 0 and agent.jar.new is there, agent.jar becomes agent.jar.old,
# agent.jar.new becomes agent.jar, and the program starts again. Any other exit ends the script.
cd "${1:-target}" || exit 1
while true; do
    java -jar agent.jar
    status=$?
    if [ "$status" -ne 0 ] || [ ! -f agent.jar.new ]; then
        exit "$status"
    fi
    mv agent.jar agent.jar.old && mv agent.jar.new agent.jar || exit 1
done
