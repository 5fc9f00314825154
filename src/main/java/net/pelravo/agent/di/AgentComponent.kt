package net.pelravo.agent.di

import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import net.pelravo.agent.Agent
import net.pelravo.agent.di.modules.DeviceModule
import net.pelravo.approval.ApprovalDatabaseModule
import net.pelravo.model.TurquoiseAgentConfig

/**
 * Dagger component for the Agent. This component manages device-specific dependencies.
 */
@Singleton
@Component(modules = [DeviceModule::class, ApprovalDatabaseModule::class])
interface AgentComponent
{
    /**
     * Factory for creating AgentComponent instances with configuration.
     */
    @Component.Factory
    interface Factory
    {
        /**
         * Creates AgentComponent with the given configuration.
         * @param config The agent configuration
         */
        fun create(@BindsInstance config: TurquoiseAgentConfig): AgentComponent
    }


    fun agent(): Agent
}
