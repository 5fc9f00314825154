package net.pelravo.agent.util

private const val CONFIG = "project.properties"
