package com.mirovo.printer.bean;

/**
 * Speed and power of one material, stored as JSON by MachineConfigurationViewModel.
 */
public class MachineConfigurationBean {
    private DefaultMachineConfiguration configuration;

    public MachineConfigurationBean(DefaultMachineConfiguration configuration) {
        this.configuration = configuration;
    }

    public DefaultMachineConfiguration getConfiguration() {
        return configuration;
    }

    public static class DefaultMachineConfiguration {
        private int speed;
        private int power;

        public DefaultMachineConfiguration(int speed, int power) {
            this.speed = speed;
            this.power = power;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }
    }
}
