# Stand-in for main.py, the start script of the Python interface tests that Python of 002_sapdb
# hands to x_python in this folder; the x_python stand-in does not run it.
