# Stand-in for the loader test script that LoaderTestStarterPython (002_sapdb) runs as
# "<DBRoot>/bin/x_python test_loader.py <options of a test case>". The x_python stand-in
# prints its arguments and exits 0; the script writes no transformation packages, so the
# test verifies no source and target tables.
