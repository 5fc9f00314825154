package net.pelravo.agent

enum class AgentConnectionState {
    STOPPED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED_RETRYING,
}
