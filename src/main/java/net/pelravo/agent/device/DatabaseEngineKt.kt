package net.pelravo.agent.device
